/*
 * Display settings for one parameter: a live-visibility flag, a trend scale minimum and maximum,
 * Low and High values for each of those ends, and a step. The short constructor derives the Low,
 * High and step values from the two ends, while the full one takes all nine. Equality and hashing
 * go through Float.compare and Float.hashCode, so they agree with each other.
 */
package app.model;

import app.data.ParameterType;

import kotlin.jvm.internal.Intrinsics;

public final class ParameterSetting {

    /**
     * An enum value, compared by identity in equals and required non-null by hashCode.
     */
    public ParameterType parameterId;

    public boolean liveVisible;

    public float trendScaleMin;

    public float trendScaleMax;

    public float trendScaleMinLow;

    public float trendScaleMinHigh;

    public float trendScaleMaxLow;

    public float trendScaleMaxHigh;

    /**
     * Set to 1.0 by the short constructor.
     */
    public float trendScaleStep;

    public ParameterSetting(ParameterType parameterId, boolean liveVisible, float trendScaleMin, float trendScaleMax, float trendScaleMinLow,
                            float trendScaleMinHigh, float trendScaleMaxLow, float trendScaleMaxHigh, float trendScaleStep) {
        this.parameterId = parameterId;
        this.liveVisible = liveVisible;
        this.trendScaleMin = trendScaleMin;
        this.trendScaleMax = trendScaleMax;
        this.trendScaleMinLow = trendScaleMinLow;
        this.trendScaleMinHigh = trendScaleMinHigh;
        this.trendScaleMaxLow = trendScaleMaxLow;
        this.trendScaleMaxHigh = trendScaleMaxHigh;
        this.trendScaleStep = trendScaleStep;
    }

    /**
     * Collapses each end's Low and High onto that end and uses step 1.0; e.g. min 0 and max 100
     * give minLow = minHigh = 0 and maxLow = maxHigh = 100.
     */
    public ParameterSetting(ParameterType parameterId, boolean liveVisible, float trendScaleMin, float trendScaleMax) {
         this(parameterId, liveVisible, trendScaleMin, trendScaleMax, trendScaleMin, trendScaleMin, trendScaleMax, trendScaleMax, 1.0f);
    }

    /**
     * Float.compare counts NaN equal to NaN and 0.0 unequal to -0.0, unlike ==, matching
     * Float.hashCode so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParameterSetting)) {
            return false;
        }
        ParameterSetting other = (ParameterSetting) o;
        if (parameterId != other.parameterId) {
            return false;
        }
        if (liveVisible != other.liveVisible) {
            return false;
        }
        if (Float.compare(trendScaleMin, other.trendScaleMin) != 0) {
            return false;
        }
        if (Float.compare(trendScaleMax, other.trendScaleMax) != 0) {
            return false;
        }
        if (Float.compare(trendScaleMinLow, other.trendScaleMinLow) != 0) {
            return false;
        }
        if (Float.compare(trendScaleMinHigh, other.trendScaleMinHigh) != 0) {
            return false;
        }
        if (Float.compare(trendScaleMaxLow, other.trendScaleMaxLow) != 0) {
            return false;
        }
        if (Float.compare(trendScaleMaxHigh, other.trendScaleMaxHigh) != 0) {
            return false;
        }
        if (Float.compare(trendScaleStep, other.trendScaleStep) != 0) {
            return false;
        }
        return true;
    }

    /**
     * liveVisible contributes 1 or 0; the step is added last without a further multiply by 31.
     */
    @Override
    public int hashCode() {
        int result = parameterId.hashCode() * 31;
        result = (result + (liveVisible ? 1 : 0)) * 31;
        result = (Float.hashCode(trendScaleMin) + result) * 31;
        result = (Float.hashCode(trendScaleMax) + result) * 31;
        result = (Float.hashCode(trendScaleMinLow) + result) * 31;
        result = (Float.hashCode(trendScaleMinHigh) + result) * 31;
        result = (Float.hashCode(trendScaleMaxLow) + result) * 31;
        result = (Float.hashCode(trendScaleMaxHigh) + result) * 31;
        return Float.hashCode(trendScaleStep) + result;
    }

    @Override
    public String toString() {
        // The id is printed under the label parameterID rather than the field name.
        return new StringBuilder("ParameterSetting(parameterID=").append(parameterId)
                .append(", liveVisible=").append(liveVisible).append(", trendScaleMin=").append(trendScaleMin)
                .append(", trendScaleMax=").append(trendScaleMax).append(", trendScaleMinLow=").append(trendScaleMinLow)
                .append(", trendScaleMinHigh=").append(trendScaleMinHigh).append(", trendScaleMaxLow=")
                .append(trendScaleMaxLow).append(", trendScaleMaxHigh=").append(trendScaleMaxHigh)
                .append(", trendScaleStep=").append(trendScaleStep).append(')').toString();
    }
};
