/*
 * Per-session statistics for one parameter: average, minimum, maximum and last value, keyed by a
 * session UUID and a parameter enum. Equality uses Float.compare for the four floats, so NaN
 * values compare equal.
 */
package app.model;

import app.data.ParameterType;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class ParameterSummary {

    public UUID sessionUUID;

    public ParameterType parameterId;

    public float average;

    public float minimum;

    public float maximum;

    public float last;

    /**
     * The short avg, min and max arguments fill average, minimum and maximum in that order.
     */
    public ParameterSummary(UUID sessionUUID, ParameterType parameterId, float avg, float min, float max, float last) {
        this.sessionUUID = sessionUUID;
        this.parameterId = parameterId;
        this.average = avg;
        this.minimum = min;
        this.maximum = max;
        this.last = last;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParameterSummary)) {
            return false;
        }
        ParameterSummary other = (ParameterSummary) o;
        if (!Intrinsics.areEqual(sessionUUID, other.sessionUUID)) {
            return false;
        }
        if (parameterId != other.parameterId) {
            return false;
        }
        if (Float.compare(average, other.average) != 0) {
            return false;
        }
        if (Float.compare(minimum, other.minimum) != 0) {
            return false;
        }
        if (Float.compare(maximum, other.maximum) != 0) {
            return false;
        }
        if (Float.compare(last, other.last) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Both sessionUUID and parameterId are dereferenced, so hashing needs them non-null even
     * though equals accepts a null UUID.
     */
    @Override
    public int hashCode() {
        int result = sessionUUID.hashCode() * 31;
        result = (parameterId.hashCode() + result) * 31;
        result = (Float.hashCode(average) + result) * 31;
        result = (Float.hashCode(minimum) + result) * 31;
        result = (Float.hashCode(maximum) + result) * 31;
        return Float.hashCode(last) + result;
    }

    @Override
    public String toString() {
        // Labels use the short names avg, min, max and parameterID rather than the field names.
        return new StringBuilder("ParameterSummary(sessionUUID=").append(sessionUUID)
                .append(", parameterID=").append(parameterId).append(", avg=").append(average).append(", min=")
                .append(minimum).append(", max=").append(maximum).append(", last=").append(last).append(')').toString();
    }
};
