package app.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each method formats eagerly through LogFormatter, so String.format runs even when that level is
 * disabled.
 */
public class TaggedLogger {

    public final Logger logger;

    /** The same logger as {@link #logger}; some callers name it this way. */
    public final Logger delegate;

    public TaggedLogger(String tag) {
        this.logger = LoggerFactory.getLogger(tag);
        this.delegate = logger;
    }

    /** Short forms used by the Kotlin callers: d = debug, i = info. */
    public void d(String str, Object... args) {
        debug(str, args);
    }

    public void i(String str, Object... args) {
        info(str, args);
    }

    /** Plain message at debug level. */
    public void log(String str, Object... args) {
        debug(str, args);
    }

    /** Plain message at debug level. */
    public void write(String str, Object... args) {
        debug(str, args);
    }

    public void debug(String str, Object... args) {
        this.logger.debug(LogFormatter.format(str, args));
    }

    public void error(String str, Object... args) {
        this.logger.error(LogFormatter.format(str, args));
    }

    public void info(String str, Object... args) {
        this.logger.info(LogFormatter.format(str, args));
    }

    public void trace(String str, Object... args) {
        this.logger.trace(LogFormatter.format(str, args));
    }

    public void warn(String str, Object... args) {
        this.logger.warn(LogFormatter.format(str, args));
    }
}
