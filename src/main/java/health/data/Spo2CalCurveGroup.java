/*
 * Holds a set of calibration values: two int identifiers (sensorFamilyMember and
 * sensorCalCurveBin), four float coefficients A to D and an int high limit, tagged
 * GROUP_SPO2_CAL_CURVE. The constructor fills them once. equals, hashCode and toString cover all
 * seven in the constructor's order, so instances compare and hash by value.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public final class Spo2CalCurveGroup implements GroupProvider {
    public final int sensorFamilyMember;
    public final int sensorCalCurveBin;
    /**
     * The coefficients are declared in the order A, D, C, B but passed as A, B, C, D, and only the
     * constructor order matters to callers.
     */
    public final float spo2CalCurveCoefficientA;
    public final float spo2CalCurveCoefficientD;
    public final int spo2CalHighSpo2Limit;
    public final float spo2CalCurveCoefficientC;
    public final float spo2CalCurveCoefficientB;

    /**
     * No check ties the coefficients or the limit to any range, so the values are stored exactly
     * as passed. The four adjacent float parameters can be swapped without a compile error.
     */
    public Spo2CalCurveGroup(int sensorFamilyMember, int sensorCalCurveBin, float spo2CalCurveCoefficientA, float spo2CalCurveCoefficientB, float spo2CalCurveCoefficientC, float spo2CalCurveCoefficientD, int spo2CalHighSpo2Limit) {
        this.sensorFamilyMember = sensorFamilyMember;
        this.sensorCalCurveBin = sensorCalCurveBin;
        this.spo2CalCurveCoefficientA = spo2CalCurveCoefficientA;
        this.spo2CalCurveCoefficientB = spo2CalCurveCoefficientB;
        this.spo2CalCurveCoefficientC = spo2CalCurveCoefficientC;
        this.spo2CalCurveCoefficientD = spo2CalCurveCoefficientD;
        this.spo2CalHighSpo2Limit = spo2CalHighSpo2Limit;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_SPO2_CAL_CURVE;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        // This is an exact-class test, so only a Spo2CalCurveGroup can be equal; the class is
        // final.
        if (obj == null || Spo2CalCurveGroup.class != obj.getClass()) {
            return false;
        }
        Spo2CalCurveGroup spo2CalCurveGroup = (Spo2CalCurveGroup) obj;
        // The ints use != and the coefficients use Float.compare, so a NaN coefficient matches
        // NaN, but 0.0f does not match -0.0f. hashCode's Float.valueOf hashing agrees with both
        // cases.
        if (this.sensorFamilyMember != spo2CalCurveGroup.sensorFamilyMember || this.sensorCalCurveBin != spo2CalCurveGroup.sensorCalCurveBin || Float.compare(spo2CalCurveGroup.spo2CalCurveCoefficientA, this.spo2CalCurveCoefficientA) != 0 || Float.compare(spo2CalCurveGroup.spo2CalCurveCoefficientB, this.spo2CalCurveCoefficientB) != 0 || Float.compare(spo2CalCurveGroup.spo2CalCurveCoefficientC, this.spo2CalCurveCoefficientC) != 0 || Float.compare(spo2CalCurveGroup.spo2CalCurveCoefficientD, this.spo2CalCurveCoefficientD) != 0 || this.spo2CalHighSpo2Limit != spo2CalCurveGroup.spo2CalHighSpo2Limit) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // Any field added here must also be compared in equals, or equal groups could hash
        // differently. The argument order matches the constructor.
        return Objects.hash(Integer.valueOf(this.sensorFamilyMember), Integer.valueOf(this.sensorCalCurveBin), Float.valueOf(this.spo2CalCurveCoefficientA), Float.valueOf(this.spo2CalCurveCoefficientB), Float.valueOf(this.spo2CalCurveCoefficientC), Float.valueOf(this.spo2CalCurveCoefficientD), Integer.valueOf(this.spo2CalHighSpo2Limit));
    }

    /**
     * Prints the seven values in constructor order, with floats rendered by Float.toString, for
     * example spo2CalCurveCoefficientA=1.5.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Spo2CalCurveGroup{");
        sb.append("sensorFamilyMember=");
        sb.append(this.sensorFamilyMember);
        sb.append(", sensorCalCurveBin=");
        sb.append(this.sensorCalCurveBin);
        sb.append(", spo2CalCurveCoefficientA=");
        sb.append(this.spo2CalCurveCoefficientA);
        sb.append(", spo2CalCurveCoefficientB=");
        sb.append(this.spo2CalCurveCoefficientB);
        sb.append(", spo2CalCurveCoefficientC=");
        sb.append(this.spo2CalCurveCoefficientC);
        sb.append(", spo2CalCurveCoefficientD=");
        sb.append(this.spo2CalCurveCoefficientD);
        sb.append(", spo2CalHighSpo2Limit=");
        return sb.append(this.spo2CalHighSpo2Limit).append('}').toString();
    }
}
