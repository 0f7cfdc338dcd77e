/*
 * Immutable holder of four int values (status, cycleNumber, totalCycles and lastResult), reported
 * under GROUP_HYDRATION_SPOT_CHECK and compared and hashed by value.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public class HydrationSpotCheckGroup implements GroupProvider {
    public final int totalCycles;
    public final int lastResult;
    public final int status;
    public final int cycleNumber;

    /**
     * Arguments come in the order status, cycleNumber, totalCycles, lastResult, which differs from
     * the field declaration order. All four are int, so swapping two of them still compiles.
     */
    public HydrationSpotCheckGroup(int status, int cycleNumber, int totalCycles, int lastResult) {
        this.status = status;
        this.cycleNumber = cycleNumber;
        this.totalCycles = totalCycles;
        this.lastResult = lastResult;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HYDRATION_SPOT_CHECK;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so subclasses of this non-final class never compare
        // equal.
        if (obj == null || HydrationSpotCheckGroup.class != obj.getClass()) {
            return false;
        }
        HydrationSpotCheckGroup hydrationSpotCheckGroup = (HydrationSpotCheckGroup) obj;
        // No range checks apply: any single differing int makes the two groups unequal.
        if (this.status != hydrationSpotCheckGroup.status || this.cycleNumber != hydrationSpotCheckGroup.cycleNumber || this.totalCycles != hydrationSpotCheckGroup.totalCycles || this.lastResult != hydrationSpotCheckGroup.lastResult) {
            z = false;
        }
        return z;
    }

    /**
     * Objects.hash folds the values in constructor order as 31*h+value, starting from h=1. For 1,
     * 2, 3 and 4 the steps give 32, 994 and 30817, then 955331.
     */
    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.status), Integer.valueOf(this.cycleNumber), Integer.valueOf(this.totalCycles), Integer.valueOf(this.lastResult));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HydrationSpotCheckGroup{");
        sb.append("status=");
        sb.append(this.status);
        sb.append(", cycleNumber=");
        sb.append(this.cycleNumber);
        sb.append(", totalCycles=");
        sb.append(this.totalCycles);
        sb.append(", lastResult=");
        return sb.append(this.lastResult).append('}').toString();
    }
}
