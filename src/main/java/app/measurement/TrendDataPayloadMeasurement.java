/*
 * Immutable trend sample of five float temperatures, a short confidence and a set of status flags.
 * Equality, hash and text form are value-based over all seven fields.
 */
package app.measurement;

import app.protocol.flags.StatusFlag;
import java.util.EnumSet;
import java.util.Objects;

public final class TrendDataPayloadMeasurement {

    public final float bodyTemp;

    public final float t1;

    public final float t2;

    public final float t3;

    public final float t4;

    public final short confidence;
    public final EnumSet<StatusFlag> exceptionSet;

    public TrendDataPayloadMeasurement(float bodyTemp, float t1, float t2, float t3, float t4, short confidence, EnumSet<StatusFlag> exceptionSet) {
        this.bodyTemp = bodyTemp;
        this.t1 = t1;
        this.t2 = t2;
        this.t3 = t3;
        this.t4 = t4;
        this.confidence = confidence;
        this.exceptionSet = exceptionSet;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TrendDataPayloadMeasurement)) return false;
        TrendDataPayloadMeasurement that = (TrendDataPayloadMeasurement) other;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which agrees
        // with Float.hashCode below. A null flag set equals only another null set, and non-null
        // sets compare by their elements.
        return Float.compare(this.bodyTemp, that.bodyTemp) == 0 &&
                Float.compare(this.t1, that.t1) == 0 &&
                Float.compare(this.t2, that.t2) == 0 &&
                Float.compare(this.t3, that.t3) == 0 &&
                Float.compare(this.t4, that.t4) == 0 &&
                (this.confidence == that.confidence) &&
                Objects.equals(this.exceptionSet, that.exceptionSet);

    }

    @Override
    public int hashCode() {
        int result = Float.hashCode(this.bodyTemp);
        result = 31 * result + Float.hashCode(this.t1);
        result = 31 * result + Float.hashCode(this.t2);
        result = 31 * result + Float.hashCode(this.t3);
        result = 31 * result + Float.hashCode(this.t4);
        result = 31 * result + Short.hashCode(this.confidence);
        EnumSet<StatusFlag> set = exceptionSet;
        // A null flag set contributes 0; otherwise the EnumSet hash is the sum of its elements'
        // hashes, as for any Set.
        result = 31 * result + (set != null ? set.hashCode() : 0);
        return result;

    }

    @Override
    public String toString() {
        // Prints the flag set under the label exception, using the set's own toString.
        return "TrendDataPayloadMeasurement(bodyTemp=" + this.bodyTemp + ", t1=" + this.t1 + ", t2=" + this.t2 + ", t3=" + this.t3 + ", t4=" + this.t4 + ", confidence=" + this.confidence + ", exception=" + this.exceptionSet + ")";
    }


}
