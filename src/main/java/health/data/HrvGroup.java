/*
 * Immutable value holder for an int hrv, a float hrvConfidence and an int hrvExceptions, reported
 * under GROUP_HRV; equality, hashing and the text form all use the three fields.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public class HrvGroup implements GroupProvider {
    public final int hrvExceptions;
    public final float hrvConfidence;
    public final int hrv;

    public HrvGroup(int hrv, float hrvConfidence, int hrvExceptions) {
        this.hrv = hrv;
        this.hrvConfidence = hrvConfidence;
        this.hrvExceptions = hrvExceptions;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HRV;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        // Uses getClass() equality, not instanceof, so an instance of a subclass of this non-final
        // class never equals a plain HrvGroup.
        if (obj == null || HrvGroup.class != obj.getClass()) {
            return false;
        }
        HrvGroup hrvGroup = (HrvGroup) obj;
        // The ints are compared with != and the float with Float.compare, so two NaN confidences
        // match each other.
        if (this.hrv != hrvGroup.hrv || this.hrvExceptions != hrvGroup.hrvExceptions || Float.compare(hrvGroup.hrvConfidence, this.hrvConfidence) != 0) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.hrv), Float.valueOf(this.hrvConfidence), Integer.valueOf(this.hrvExceptions));
    }

    /**
     * For hrv 60, confidence 0.8 and exceptions 0, this gives HRVGroup{hrv=60, hrvConfidence=0.8,
     * hrvExceptions=0}.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HRVGroup{");
        sb.append("hrv=");
        sb.append(this.hrv);
        sb.append(", hrvConfidence=");
        sb.append(this.hrvConfidence);
        sb.append(", hrvExceptions=");
        return sb.append(this.hrvExceptions).append('}').toString();
    }
}
