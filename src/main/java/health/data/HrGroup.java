/*
 * Four final heart-rate values, tagged ParameterGroup.GROUP_HR: hr, its float confidence, an
 * exception int and an algorithm state. equals, hashCode and toString cover all four fields.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public class HrGroup implements GroupProvider {

    public final int hr;
    public final float hrConfidence;
    public final int hrExceptions;
    public final int algorithmState;

    /**
     * Three int parameters surround one float; hr, hrExceptions and algorithmState can be swapped
     * without a compile error, and nothing is checked.
     */
    public HrGroup(int hr, float hrConfidence, int hrExceptions, int algorithmState) {
        this.hr = hr;
        this.hrConfidence = hrConfidence;
        this.hrExceptions = hrExceptions;
        this.algorithmState = algorithmState;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HR;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || HrGroup.class != obj.getClass()) {
            return false;
        }
        HrGroup that = (HrGroup) obj;
        // The ints are tested before hrConfidence; the float goes through Float.compare, so NaN
        // equals NaN.
        return this.hr == that.hr && this.hrExceptions == that.hrExceptions && this.algorithmState == that.algorithmState && Float.compare(that.hrConfidence, this.hrConfidence) == 0;
    }

    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.hr), Float.valueOf(this.hrConfidence), Integer.valueOf(this.hrExceptions), Integer.valueOf(this.algorithmState));
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        // Prints HRGroup as the label.
        sb2.append("HRGroup{hr=");
        sb2.append(this.hr);
        sb2.append(", hrConfidence=");
        sb2.append(this.hrConfidence);
        sb2.append(", hrExceptions=");
        sb2.append(this.hrExceptions);
        sb2.append(", algorithmState=");
        sb2.append(this.algorithmState);
        sb2.append('}');
        return sb2.toString();
    }

}
