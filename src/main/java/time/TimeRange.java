package time;

import java.util.Objects;

/**
 * A span of time from {@code start} to {@code end}, both included (epoch milliseconds or device
 * seconds, as the owner uses it). An end of -1 marks a span that is still open.
 */
public final class TimeRange {

    /** No time at all: start equals end, so nothing lies inside. */
    public static final TimeRange EMPTY = new TimeRange(0L, 0L);
    /** The same value as {@link #EMPTY}, under the name some callers use. */
    public static final TimeRange EMPTY_TIME_RANGE = EMPTY;
    /** No range requested at all (loaders then return nothing). */
    public static final TimeRange NONE = new TimeRange(-1L, -1L);

    public final long start;
    public final long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(long time) {
        return start <= time && (time <= end || (end == -1L && start != -1L));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeRange)) {
            return false;
        }
        TimeRange other = (TimeRange) o;
        return start == other.start && end == other.end;
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end);
    }

    @Override
    public String toString() {
        return "TimeRange(start=" + start + ", end=" + end + ")";
    }
}
