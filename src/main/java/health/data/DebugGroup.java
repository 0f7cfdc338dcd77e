/*
 * Wraps one float array under ParameterGroup.GROUP_DEBUG, comparing, hashing and printing it by
 * content.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Arrays;

public class DebugGroup implements GroupProvider {

    public final float[] debugValue;

    public DebugGroup(float[] debugValue) {
        // Stores the caller's array reference as is, so later writes to that array change equals,
        // hashCode and toString of this group.
        this.debugValue = debugValue;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_DEBUG;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DebugGroup.class != obj.getClass()) {
            return false;
        }
        DebugGroup that = (DebugGroup) obj;
        // Compares content element by element, with NaN equal to NaN; the lengths must match, and
        // two null arrays are equal.
        return Arrays.equals(this.debugValue, that.debugValue);
    }

    public int hashCode() {
        return Arrays.hashCode(this.debugValue);
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("DebugGroup{debugValue=");
        sb2.append(Arrays.toString(this.debugValue));
        sb2.append('}');
        return sb2.toString();
    }

}
