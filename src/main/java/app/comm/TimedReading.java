/*
 * Mutable holder that pairs a LongRange with two int bounds and an elapsed-millisecond count; the
 * constructor stores them as given, with no checks tying the fields together.
 */
package app.comm;

import kotlin.ranges.LongRange;

public final class TimedReading {
    public LongRange time;
    public int rangeStart;
    public int rangeEnd;
    public long elapsedMillis;

    public TimedReading(final LongRange time, final int rangeStart, final int rangeEnd, final long elapsedMillis) {
        this.time = time;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.elapsedMillis = elapsedMillis;
    }
}
