/*
 * Formats a count of seconds as hours, minutes and seconds, drops the seconds field when it is
 * zero, and caps the output at 24 hours.
 */
package format;

import app.log.LogFormatter;
import mdc.units.MdcUnit;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;

public class DurationFormatter implements ValueFormatter {

    public static final long MINUTES_PER_HOUR = TimeUnit.HOURS.toMinutes(1);
    public static final long SECONDS_PER_MINUTE = TimeUnit.MINUTES.toSeconds(1);

    public DurationFormatter() {
        Locale locale = LogFormatter.locale;
        LoggerFactory.getLogger("INRMT");
    }

    @Override
    public String format(MdcUnit unit, double value) {
        // The cast drops any fraction of a second. 3725 gives hours 1, minutes 2 and seconds 5, so
        // the result is "01:02:05".
        long totalSeconds = (long) value;
        long hours = TimeUnit.SECONDS.toHours(totalSeconds);
        long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) % MINUTES_PER_HOUR;
        long seconds = totalSeconds % SECONDS_PER_MINUTE;

        // If duration is more than 23 hours, we report as "xx+"
        if (hours >= 24) {
            // Any value of 86400 seconds or more gives the fixed text "24+".
            return String.format(Locale.getDefault(), "%02d+", 24);
        } else if (totalSeconds == 0 || seconds != 0) {
            // Seconds are shown when they are non-zero or when the whole value is zero, so 0 gives
            // "00:00:00" while 3720 gives "01:02".
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
        }
    }

}
