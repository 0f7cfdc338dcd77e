package app.chart;

import androidx.annotation.NonNull;

import app.data.ExceptionId;

import java.util.Set;

/**
 * This class holds a single data point captured for a specific timestamp.
 */
public class DataPoint {
    /** The time of data point. */
    public long timestamp;
    /** The value to be plotted in the graph. */
    public float value;
    /** The flags (exceptions) for this data point. */
    public Set<ExceptionId> flags;

    public DataPoint(long timestamp, float value, Set<ExceptionId> flags) {
        this.timestamp = timestamp;
        this.value = value;
        this.flags = flags;
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public String toString() {
        // flags must not be null. Flagged points get a trailing '*', e.g. "(1000, 2.5)*".
        if (flags.isEmpty()) {
            return "(" + this.timestamp + ", " + this.value + ")";
        } else {
            return "(" + this.timestamp + ", " + this.value + ")*";
        }
    }

    public boolean isValid() {
        // Valid means finite and not flagged INVALID; other flags don't affect validity.
        return !Float.isInfinite(value) && !Float.isNaN(value) && !flags.contains(ExceptionId.INVALID);
    }
}
