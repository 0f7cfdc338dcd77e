package extras;

import java.util.Objects;

/**
 * Device-side limit settings of one parameter, carried by a MeasurementRecord (PumpSession keeps
 * it as {@code deviceLimits}). Written from its callers: SessionManager builds it with six zero
 * values, two false flags, two ones and two false flags; MeasurementRecord compares and hashes it
 * by value. The field names are readings of that order (limit values, their bounds, the enable
 * flags, the adjustment steps, the adjustable flags).
 */
public final class ExtraData {
    public final double highLimit;
    public final double lowLimit;
    public final double highLimitMax;
    public final double highLimitMin;
    public final double lowLimitMax;
    public final double lowLimitMin;
    public final boolean highLimitEnabled;
    public final boolean lowLimitEnabled;
    public final int highLimitStep;
    public final int lowLimitStep;
    public final boolean highLimitAdjustable;
    public final boolean lowLimitAdjustable;

    public ExtraData(double highLimit, double lowLimit, double highLimitMax, double highLimitMin,
                     double lowLimitMax, double lowLimitMin, boolean highLimitEnabled, boolean lowLimitEnabled,
                     int highLimitStep, int lowLimitStep, boolean highLimitAdjustable, boolean lowLimitAdjustable) {
        this.highLimit = highLimit;
        this.lowLimit = lowLimit;
        this.highLimitMax = highLimitMax;
        this.highLimitMin = highLimitMin;
        this.lowLimitMax = lowLimitMax;
        this.lowLimitMin = lowLimitMin;
        this.highLimitEnabled = highLimitEnabled;
        this.lowLimitEnabled = lowLimitEnabled;
        this.highLimitStep = highLimitStep;
        this.lowLimitStep = lowLimitStep;
        this.highLimitAdjustable = highLimitAdjustable;
        this.lowLimitAdjustable = lowLimitAdjustable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExtraData)) return false;
        ExtraData other = (ExtraData) o;
        return Double.compare(highLimit, other.highLimit) == 0 && Double.compare(lowLimit, other.lowLimit) == 0
                && Double.compare(highLimitMax, other.highLimitMax) == 0
                && Double.compare(highLimitMin, other.highLimitMin) == 0
                && Double.compare(lowLimitMax, other.lowLimitMax) == 0
                && Double.compare(lowLimitMin, other.lowLimitMin) == 0
                && highLimitEnabled == other.highLimitEnabled && lowLimitEnabled == other.lowLimitEnabled
                && highLimitStep == other.highLimitStep && lowLimitStep == other.lowLimitStep
                && highLimitAdjustable == other.highLimitAdjustable && lowLimitAdjustable == other.lowLimitAdjustable;
    }

    @Override
    public int hashCode() {
        return Objects.hash(highLimit, lowLimit, highLimitMax, highLimitMin, lowLimitMax, lowLimitMin,
                highLimitEnabled, lowLimitEnabled, highLimitStep, lowLimitStep, highLimitAdjustable, lowLimitAdjustable);
    }
}
