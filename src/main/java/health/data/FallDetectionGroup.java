/*
 * Wraps a single short fall-detection value under ParameterGroup.GROUP_FALL_DETECTION, with
 * equality, hashing and printing on that value alone.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public class FallDetectionGroup implements GroupProvider {

    public final short fallDetection;

    public FallDetectionGroup(short fallDetection) {
        this.fallDetection = fallDetection;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_FALL_DETECTION;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || FallDetectionGroup.class != obj.getClass()) {
            return false;
        }
        FallDetectionGroup that = (FallDetectionGroup) obj;
        // Short values compare with == after promotion to int; negative values work the same way.
        return this.fallDetection == that.fallDetection;
    }

    public int hashCode() {
        // Objects.hash of one value is 31 plus its hash: fallDetection 5 gives 31 + 5 = 36.
        return Objects.hash(Short.valueOf(this.fallDetection));
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("FallDetectionGroup{fallDetection=");
        sb2.append(this.fallDetection);
        sb2.append('}');
        return sb2.toString();
    }

}
