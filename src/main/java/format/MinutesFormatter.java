/*
 * Formats a duration as hours and minutes, after converting the value to whole minutes according
 * to its unit.
 */
package format;

import androidx.annotation.NonNull;

import mdc.units.MdcUnit;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MinutesFormatter implements ValueFormatter {

    public static final long MINUTES_PER_HOUR = TimeUnit.HOURS.toMinutes(1);

    @Override
    public String format(MdcUnit unit, double value) {
        long durationMinutes;

        // unit must not be null, because ordinal() is called on it. Ordinal 25 reads the value as
        // milliseconds, 16 as seconds and 54 as hours; any other ordinal reads it as minutes. Each
        // value is rounded first.
        switch (unit.ordinal()) {
            case 25:
                // convert truncates, so 119999 milliseconds becomes 1 minute.
                durationMinutes = TimeUnit.MINUTES.convert(Math.round(value), TimeUnit.MILLISECONDS);
                return formatMinutes(durationMinutes);

            case 16:
                durationMinutes = TimeUnit.MINUTES.convert(Math.round(value), TimeUnit.SECONDS);
                return formatMinutes(durationMinutes);

            case 54:
                durationMinutes = TimeUnit.MINUTES.convert(Math.round(value), TimeUnit.HOURS);
                return formatMinutes(durationMinutes);

            default:
                durationMinutes = Math.round(value);
                return formatMinutes(durationMinutes);
        }
    }

    @NonNull
    public final String formatMinutes(long durationMinutes) {
        // Hours are not capped: 125 minutes gives "02:05" and 1500 minutes gives "25:00".
        long hours = TimeUnit.MINUTES.toHours(durationMinutes);
        long minutes = durationMinutes % MINUTES_PER_HOUR;
        return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
    }

}
