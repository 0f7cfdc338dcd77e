/*
 * Twelve final values, tagged ParameterGroup.GROUP_ECG_HR_HRV: ECG state, hr and hrv readings with
 * their confidences and exception codes, and a HeartRhythm classification. Nine fields are int,
 * two are float and one is HeartRhythm. equals, hashCode and toString each cover all twelve
 * fields, so a new field must join all three to keep hashing consistent with equality.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import app.protocol.HeartRhythm;
import java.util.Objects;

public class EcgHrHrvGroup implements GroupProvider {

    public final int ecgExceptions;
    public final int ecgState;
    public final int spotCheckCountdown;
    public final int spotCheckFailureCodes;
    public final int hr;
    public final float hrConfidence;
    public final int hrExceptions;
    /**
     * The only object field: equals compares it by identity, and hashCode uses its own hashCode,
     * or 0 when it is null.
     */
    public final HeartRhythm rhythmClassification;
    public final int rhythmClassificationExceptions;
    public final int hrv;
    public final float hrvConfidence;
    public final int hrvExceptions;

    /**
     * Parameters are positional. hr and hrConfidence differ in type, but ecgExceptions through hr
     * form a run of five ints that compiles when swapped. No value is validated.
     */
    public EcgHrHrvGroup(int ecgExceptions, int ecgState, int spotCheckCountdown, int spotCheckFailureCodes, int hr, float hrConfidence, int hrExceptions, HeartRhythm rhythmClassification, int rhythmClassificationExceptions, int hrv, float hrvConfidence, int hrvExceptions) {
        this.ecgExceptions = ecgExceptions;
        this.ecgState = ecgState;
        this.spotCheckCountdown = spotCheckCountdown;
        this.spotCheckFailureCodes = spotCheckFailureCodes;
        this.hr = hr;
        this.hrConfidence = hrConfidence;
        this.hrExceptions = hrExceptions;
        this.rhythmClassification = rhythmClassification;
        this.rhythmClassificationExceptions = rhythmClassificationExceptions;
        this.hrv = hrv;
        this.hrvConfidence = hrvConfidence;
        this.hrvExceptions = hrvExceptions;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_ECG_HR_HRV;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || EcgHrHrvGroup.class != obj.getClass()) {
            return false;
        }
        EcgHrHrvGroup that = (EcgHrHrvGroup) obj;
        // hrvExceptions is tested before hrvConfidence, unlike the field order; the order changes
        // only when the test stops. Floats use Float.compare, so a NaN hrConfidence on both sides
        // still counts as equal.
        return this.ecgExceptions == that.ecgExceptions && this.ecgState == that.ecgState && this.spotCheckCountdown == that.spotCheckCountdown && this.spotCheckFailureCodes == that.spotCheckFailureCodes && this.hr == that.hr && Float.compare(that.hrConfidence, this.hrConfidence) == 0 && this.hrExceptions == that.hrExceptions && this.rhythmClassification == that.rhythmClassification && this.rhythmClassificationExceptions == that.rhythmClassificationExceptions && this.hrv == that.hrv && this.hrvExceptions == that.hrvExceptions && Float.compare(that.hrvConfidence, this.hrvConfidence) == 0;
    }

    public int hashCode() {
        // Hashes in declaration order. Float boxing agrees with Float.compare on NaN and signed
        // zero, which keeps hashCode consistent with equals.
        return Objects.hash(Integer.valueOf(this.ecgExceptions), Integer.valueOf(this.ecgState), Integer.valueOf(this.spotCheckCountdown), Integer.valueOf(this.spotCheckFailureCodes), Integer.valueOf(this.hr), Float.valueOf(this.hrConfidence), Integer.valueOf(this.hrExceptions), this.rhythmClassification, Integer.valueOf(this.rhythmClassificationExceptions), Integer.valueOf(this.hrv), Float.valueOf(this.hrvConfidence), Integer.valueOf(this.hrvExceptions));
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        // Prints ECGHRHRVGroup as the label.
        sb2.append("ECGHRHRVGroup{ecgExceptions=");
        sb2.append(this.ecgExceptions);
        sb2.append(", ecgState=");
        sb2.append(this.ecgState);
        sb2.append(", spotCheckCountdown=");
        sb2.append(this.spotCheckCountdown);
        sb2.append(", spotCheckFailureCodes=");
        sb2.append(this.spotCheckFailureCodes);
        sb2.append(", hr=");
        sb2.append(this.hr);
        sb2.append(", hrConfidence=");
        sb2.append(this.hrConfidence);
        sb2.append(", hrExceptions=");
        sb2.append(this.hrExceptions);
        sb2.append(", rhythmClassification=");
        sb2.append(this.rhythmClassification);
        sb2.append(", rhythmClassificationExceptions=");
        sb2.append(this.rhythmClassificationExceptions);
        sb2.append(", hrv=");
        sb2.append(this.hrv);
        sb2.append(", hrvConfidence=");
        sb2.append(this.hrvConfidence);
        sb2.append(", hrvExceptions=");
        sb2.append(this.hrvExceptions);
        sb2.append('}');
        return sb2.toString();
    }

}
