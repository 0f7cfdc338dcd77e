/*
 * Splits a duration in milliseconds into whole hours, minutes and seconds once at construction.
 * format then builds a short localised string from the hour, minute and second abbreviation
 * resources.
 */
package app.binding.adapters;

import android.content.Context;

import com.dalvono.merlin.consumer.R;

import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

public final class TimeSpan {

    public final long hours;

    public final long minutes;

    public final long seconds;

    public final long millis;

    public TimeSpan(final long millis) {
        this.millis = millis;
        // Zero or negative durations store every part as 0, and format tests millis itself for
        // this case.
        if (millis <= 0) {
            this.seconds = 0;
            this.minutes = 0;
            this.hours = 0;
            return;
        }
        // Each unit's share is subtracted before the next conversion, so minutes and seconds stay
        // within 0–59 and leftover milliseconds are dropped: 3,725,500 ms gives 1 h, 2 min, 5 s.
        long rem = millis;
        this.hours = TimeUnit.HOURS.convert(rem, TimeUnit.MILLISECONDS);
        this.minutes = TimeUnit.MINUTES.convert(rem -= TimeUnit.MILLISECONDS.convert(this.hours, TimeUnit.HOURS), TimeUnit.MILLISECONDS);
        this.seconds = TimeUnit.SECONDS.convert(rem -= TimeUnit.MILLISECONDS.convert(this.minutes, TimeUnit.MINUTES), TimeUnit.MILLISECONDS);
    }

    public final String format(final Context context) {
        String sb;
        if (this.millis <= 0L) {
            sb = context.getString(R.string.n_secs_abbrev, 0);
        } else {
            StringBuilder timeStr = new StringBuilder();
            // Zero parts are skipped, and trim removes the leading space when hours is 0. A
            // positive duration under one second yields an empty string.
            if (this.hours > 0) {
                timeStr.append(context.getString(R.string.n_hours_abbrev, Long.valueOf(this.hours)));
            }
            if (this.minutes > 0) {
                timeStr.append(' ');
                timeStr.append(context.getString(R.string.n_mins_abbrev, Long.valueOf(this.minutes)));
            }
            if (this.seconds > 0) {
                timeStr.append(' ');
                timeStr.append(context.getString(R.string.n_secs_abbrev, Long.valueOf(this.seconds)));
            }
            sb = StringsKt.trim(timeStr).toString();
        }
        return sb;
    }
}
