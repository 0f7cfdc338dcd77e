/*
 * Per-profile threshold for one parameter: an enable flag plus a minimum and maximum value, with
 * value equality over all five fields and a 31-based hash.
 */
package app.model;

import app.data.ParameterType;

import kotlin.jvm.internal.Intrinsics;

public final class ParameterThreshold {

    public long profileId;

    public ParameterType parameterId;

    /**
     * Part of equality, so two thresholds with the same bounds but different flags are not equal.
     */
    public boolean thresholdEnabled;

    public float thresholdMin;

    public float thresholdMax;

    public ParameterThreshold(long profileId, ParameterType parameterId, boolean thresholdEnabled, float thresholdMin, float thresholdMax) {
        this.profileId = profileId;
        this.parameterId = parameterId;
        this.thresholdEnabled = thresholdEnabled;
        this.thresholdMin = thresholdMin;
        this.thresholdMax = thresholdMax;
    }

    /**
     * Floats go through Float.compare, so a NaN bound equals a NaN bound and 0.0 differs from
     * -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParameterThreshold)) {
            return false;
        }
        ParameterThreshold other = (ParameterThreshold) o;
        if (profileId != other.profileId) {
            return false;
        }
        if (parameterId != other.parameterId) {
            return false;
        }
        if (thresholdEnabled != other.thresholdEnabled) {
            return false;
        }
        if (Float.compare(thresholdMin, other.thresholdMin) != 0) {
            return false;
        }
        if (Float.compare(thresholdMax, other.thresholdMax) != 0) {
            return false;
        }
        return true;
    }

    /**
     * parameterId must be non-null; the flag adds 1 or 0, and thresholdMax is added last without a
     * final multiply by 31.
     */
    @Override
    public int hashCode() {
        int result = Long.hashCode(profileId) * 31;
        result = (parameterId.hashCode() + result) * 31;
        result = (result + (thresholdEnabled ? 1 : 0)) * 31;
        result = (Float.hashCode(thresholdMin) + result) * 31;
        return Float.hashCode(thresholdMax) + result;
    }

    @Override
    public String toString() {
        // The parameter is labelled parameterID in the text.
        return new StringBuilder("ParameterThreshold(profileId=").append(profileId)
                .append(", parameterID=").append(parameterId).append(", thresholdEnabled=").append(thresholdEnabled)
                .append(", thresholdMin=").append(thresholdMin).append(", thresholdMax=").append(thresholdMax).append(')').toString();
    }
}
