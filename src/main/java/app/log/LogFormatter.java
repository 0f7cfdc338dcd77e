package app.log;

import java.util.Arrays;
import java.util.Locale;

import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

public final class LogFormatter {

    public static Locale locale;

    /** The fixed locale of log text; {@link #locale} starts from it. */
    public static final Locale LOCALE = Locale.ENGLISH;

    /** A logger that formats its messages with this class, under {@code tag}. */
    public static TaggedLogger createLogger(String tag) {
        return new TaggedLogger(tag);
    }

    /** Logs {@code message} at debug level under {@code tag}. */
    public static void log(String tag, String message) {
        LoggerFactory.getLogger(tag).debug(message);
    }

    public static void debug2(String tag, String format, Object... args) {
        LoggerFactory.getLogger(tag).debug(format(format, args));
    }

    /**
     * Formats a log message with the shared locale and never throws. A null or empty format with
     * arguments yields the array text, e.g. "[1, 2]".
     */
    public static String format(String str, Object... args) {
        try {
            if (str == null || str.isEmpty()) {
                if (args != null && args.length != 0) {
                    str = Arrays.toString(args);
                } else {
                    str = "";
                }
                return str;
            }
            // Without arguments the text is returned unformatted, so a lone "%" in a plain message
            // passes through.
            if (args != null && args.length != 0) {
                str = String.format(locale, str, args);
            }
            return str;
        } catch (Exception e) {
            LoggerFactory.getLogger("LOG").debug("Log format failed", e);
            return "BAD FORMAT: " + str + ' ' + Arrays.toString(args);
        }
    }

    static {
        Level level = Level.TRACE;
        // A fixed locale keeps number formatting identical across device languages.
        locale = LOCALE;
    }
}
