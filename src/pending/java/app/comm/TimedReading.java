package app.comm;

import time.TimeRange;

/**
 * Plain mutable holder. The constructor stores every argument as given, with no range or null
 * checks.
 */
public final class TimedReading {
    public TimeRange time;
    public int channelNumber;
    public int dc;
    public long elapsedMillis;

    public TimedReading(final TimeRange time, final int channelNumber, final int dc, final long elapsedMillis) {
        this.time = time;
        this.channelNumber = channelNumber;
        this.dc = dc;
        this.elapsedMillis = elapsedMillis;
    }
}
