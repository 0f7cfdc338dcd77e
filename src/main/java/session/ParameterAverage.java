package session;

import app.data.ParameterType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data class for containing the average value for a vital parameter.
 */
public final class ParameterAverage {

    /**
     * The vital parameter
     */
    public final ParameterType parameterID;

    /**
     * The averaged value
     */
    public final float avg;

    /**
     * @param parameterID the vital parameter
     * @param avg the averaged value
     */
    public ParameterAverage(ParameterType parameterID, float avg) {
        Intrinsics.checkNotNullParameter(parameterID, "parameterID");
        this.parameterID = parameterID;
        this.avg = avg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is final, so instanceof is an exact type match here.
        if (!(o instanceof ParameterAverage)) return false;
        ParameterAverage parameterAverage = (ParameterAverage) o;
        if (this.parameterID != parameterAverage.parameterID) return false;
        if (Float.compare(this.avg, parameterAverage.avg) != 0) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Result is 31 times the parameterID hash plus the avg hash. For example, hashes 10 and 5
        // give 315.
        return Float.hashCode(this.avg) + (this.parameterID.hashCode() * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("ParameterAverage(parameterID=");
        sb.append(this.parameterID);
        sb.append(", avg=");
        return sb.append(this.avg).append(')').toString();
    }
}
