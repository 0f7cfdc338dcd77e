/*
 * Value object for one set of algorithm and IMU readings, reported under
 * ParameterGroup.GROUP_ALG_IMU_STATE. It has seventeen final fields, eleven int and six float,
 * each set once by the constructor. equals, hashCode and toString all walk every field, so a field
 * added later must join all three to keep equal objects hashing alike and appearing in logs.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public final class AlgImuStateGroup implements GroupProvider {
    public final int rrpAlgState;
    public final float rrpPulseRate;
    public final int rppPlethState;
    public final float rawRRp;
    public final float rawRRpConfidence;
    public final int rawRRpState;
    public final float spO2Ratio;
    public final int spO2AlgState;
    public final int prAlgState;
    public final int imuNuFramesProcessed;
    public final int imuWalkRunState;
    public final int imuActivityState;
    public final int consecCnt;
    public final float piGreen;
    public final float rawPiGreen;
    public final int piConfidence;
    public final int piExceptions;

    /**
     * Parameters are positional and several neighbours share a type (rawRRp and rawRRpConfidence
     * are both float, imuWalkRunState and imuActivityState both int), so a swapped argument
     * compiles; no value is range-checked here.
     */
    public AlgImuStateGroup(int rrpAlgState, float rrpPulseRate, int rppPlethState, float rawRRp, float rawRRpConfidence, int rawRRpState, float spO2Ratio, int spO2AlgState, int prAlgState, int imuNuFramesProcessed, int imuWalkRunState, int imuActivityState, int consecCnt, float piGreen, float rawPiGreen, int piConfidence, int piExceptions) {
        this.rrpAlgState = rrpAlgState;
        this.rrpPulseRate = rrpPulseRate;
        this.rppPlethState = rppPlethState;
        this.rawRRp = rawRRp;
        this.rawRRpConfidence = rawRRpConfidence;
        this.rawRRpState = rawRRpState;
        this.spO2Ratio = spO2Ratio;
        this.spO2AlgState = spO2AlgState;
        this.prAlgState = prAlgState;
        this.imuNuFramesProcessed = imuNuFramesProcessed;
        this.imuWalkRunState = imuWalkRunState;
        this.imuActivityState = imuActivityState;
        this.consecCnt = consecCnt;
        this.piGreen = piGreen;
        this.rawPiGreen = rawPiGreen;
        this.piConfidence = piConfidence;
        this.piExceptions = piExceptions;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        // Fixed tag; it does not depend on any field value.
        return ParameterGroup.GROUP_ALG_IMU_STATE;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so only another AlgImuStateGroup can be equal.
        if (obj == null || AlgImuStateGroup.class != obj.getClass()) {
            return false;
        }
        AlgImuStateGroup that = (AlgImuStateGroup) obj;
        // Floats go through Float.compare rather than ==, while ints compare directly. Two
        // instances whose rrpPulseRate is NaN are equal, but 0.0f on one side and -0.0f on the
        // other make them unequal.
        return this.rrpAlgState == that.rrpAlgState && Float.compare(that.rrpPulseRate, this.rrpPulseRate) == 0 && this.rppPlethState == that.rppPlethState && Float.compare(that.rawRRp, this.rawRRp) == 0 && Float.compare(that.rawRRpConfidence, this.rawRRpConfidence) == 0 && this.rawRRpState == that.rawRRpState && Float.compare(that.spO2Ratio, this.spO2Ratio) == 0 && this.spO2AlgState == that.spO2AlgState && this.prAlgState == that.prAlgState && this.imuNuFramesProcessed == that.imuNuFramesProcessed && this.imuWalkRunState == that.imuWalkRunState && this.imuActivityState == that.imuActivityState && this.consecCnt == that.consecCnt && Float.compare(that.piGreen, this.piGreen) == 0 && Float.compare(that.rawPiGreen, this.rawPiGreen) == 0 && this.piConfidence == that.piConfidence && this.piExceptions == that.piExceptions;
    }

    public int hashCode() {
        // Objects.hash boxes all seventeen values into a fresh array on each call. Float.hashCode
        // agrees with Float.compare on NaN and signed zero, so equal objects give equal hashes.
        return Objects.hash(Integer.valueOf(this.rrpAlgState), Float.valueOf(this.rrpPulseRate), Integer.valueOf(this.rppPlethState), Float.valueOf(this.rawRRp), Float.valueOf(this.rawRRpConfidence), Integer.valueOf(this.rawRRpState), Float.valueOf(this.spO2Ratio), Integer.valueOf(this.spO2AlgState), Integer.valueOf(this.prAlgState), Integer.valueOf(this.imuNuFramesProcessed), Integer.valueOf(this.imuWalkRunState), Integer.valueOf(this.imuActivityState), Integer.valueOf(this.consecCnt), Float.valueOf(this.piGreen), Float.valueOf(this.rawPiGreen), Integer.valueOf(this.piConfidence), Integer.valueOf(this.piExceptions));
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("AlgImuStateGroup{rrpAlgState=");
        sb2.append(this.rrpAlgState);
        sb2.append(", rrpPulseRate=");
        sb2.append(this.rrpPulseRate);
        sb2.append(", rppPlethState=");
        sb2.append(this.rppPlethState);
        sb2.append(", rawRRp=");
        sb2.append(this.rawRRp);
        sb2.append(", rawRRpConfidence=");
        sb2.append(this.rawRRpConfidence);
        sb2.append(", rawRRpState=");
        sb2.append(this.rawRRpState);
        sb2.append(", spO2Ratio=");
        sb2.append(this.spO2Ratio);
        sb2.append(", spO2AlgState=");
        sb2.append(this.spO2AlgState);
        sb2.append(", prAlgState=");
        sb2.append(this.prAlgState);
        sb2.append(", imuNuFramesProcessed=");
        sb2.append(this.imuNuFramesProcessed);
        sb2.append(", imuWalkRunState=");
        sb2.append(this.imuWalkRunState);
        sb2.append(", imuActivityState=");
        sb2.append(this.imuActivityState);
        sb2.append(", consecCnt=");
        sb2.append(this.consecCnt);
        sb2.append(", piGreen=");
        sb2.append(this.piGreen);
        // The printed label is rawPIGreen while the field is rawPiGreen; search logs by the label.
        sb2.append(", rawPIGreen=");
        sb2.append(this.rawPiGreen);
        sb2.append(", piConfidence=");
        sb2.append(this.piConfidence);
        sb2.append(", piExceptions=");
        sb2.append(this.piExceptions);
        sb2.append('}');
        return sb2.toString();
    }

}
