/*
 * Seven final ECG status values, five int and two float, tagged ParameterGroup.GROUP_ECG, with
 * equals, hashCode and toString over all seven. Its first four fields share names and types with
 * EcgHrHrvGroup, but the exact-class test in equals keeps instances of the two classes from ever
 * being equal.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public class EcgGroup implements GroupProvider {

    public final int ecgExceptions;
    public final int ecgState;
    public final int spotCheckCountdown;
    public final int spotCheckFailureCodes;
    public final float sqiPrimaryRealTime;
    public final float sqiPrimarySlow;
    public final int acLeadOff;

    /**
     * The first four parameters are all int, so a swap among them compiles silently; no value is
     * checked.
     */
    public EcgGroup(int ecgExceptions, int ecgState, int spotCheckCountdown, int spotCheckFailureCodes, float sqiPrimaryRealTime, float sqiPrimarySlow, int acLeadOff) {
        this.ecgExceptions = ecgExceptions;
        this.ecgState = ecgState;
        this.spotCheckCountdown = spotCheckCountdown;
        this.spotCheckFailureCodes = spotCheckFailureCodes;
        this.sqiPrimaryRealTime = sqiPrimaryRealTime;
        this.sqiPrimarySlow = sqiPrimarySlow;
        this.acLeadOff = acLeadOff;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_ECG;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires exactly EcgGroup; an EcgHrHrvGroup with the same shared values is still
        // unequal.
        if (obj == null || EcgGroup.class != obj.getClass()) {
            return false;
        }
        EcgGroup that = (EcgGroup) obj;
        // sqiPrimaryRealTime and sqiPrimarySlow go through Float.compare, so NaN matches NaN.
        // acLeadOff is compared with its operands reversed, which makes no difference for ==.
        return this.ecgExceptions == that.ecgExceptions && this.ecgState == that.ecgState && this.spotCheckCountdown == that.spotCheckCountdown && this.spotCheckFailureCodes == that.spotCheckFailureCodes && Float.compare(that.sqiPrimaryRealTime, this.sqiPrimaryRealTime) == 0 && Float.compare(that.sqiPrimarySlow, this.sqiPrimarySlow) == 0 && that.acLeadOff == this.acLeadOff;
    }

    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.ecgExceptions), Integer.valueOf(this.ecgState), Integer.valueOf(this.spotCheckCountdown), Integer.valueOf(this.spotCheckFailureCodes), Float.valueOf(this.sqiPrimaryRealTime), Float.valueOf(this.sqiPrimarySlow), Integer.valueOf(this.acLeadOff));
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        // Prints ECGGroup as the label, not the class name EcgGroup.
        sb2.append("ECGGroup{ecgExceptions=");
        sb2.append(this.ecgExceptions);
        sb2.append(", ecgState=");
        sb2.append(this.ecgState);
        sb2.append(", spotCheckCountdown=");
        sb2.append(this.spotCheckCountdown);
        sb2.append(", spotCheckFailureCodes=");
        sb2.append(this.spotCheckFailureCodes);
        sb2.append(", sqiPrimaryRealTime=");
        sb2.append(this.sqiPrimaryRealTime);
        sb2.append(", sqiPrimarySlow=");
        sb2.append(this.sqiPrimarySlow);
        sb2.append(", acLeadOff=");
        sb2.append(this.acLeadOff);
        sb2.append('}');
        return sb2.toString();
    }

}
