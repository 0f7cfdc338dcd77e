/*
 * Immutable snapshot of three int free-space counts (heap, stack and lMemory) plus a float
 * idle-time percentage, tagged GROUP_MEMORY_SPACE, with value equality over all four.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public final class MemorySpaceGroup implements GroupProvider {
    public final int stackFreeSpace;
    public final int heapFreeSpace;
    public final int lMemoryFreeSpace;
    /**
     * No range is enforced, so any float, including values outside 0 to 100 or NaN, is stored as
     * given.
     */
    public final float idleTimePercentage;

    /**
     * The constructor order is heap, stack, lMemory, idle, while the field declarations put stack
     * first. Callers must follow the parameter list, not the fields.
     */
    public MemorySpaceGroup(int heapFreeSpace, int stackFreeSpace, int lMemoryFreeSpace, float idleTimePercentage) {
        this.heapFreeSpace = heapFreeSpace;
        this.stackFreeSpace = stackFreeSpace;
        this.lMemoryFreeSpace = lMemoryFreeSpace;
        this.idleTimePercentage = idleTimePercentage;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_MEMORY_SPACE;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || MemorySpaceGroup.class != obj.getClass()) {
            return false;
        }
        MemorySpaceGroup memorySpaceGroup = (MemorySpaceGroup) obj;
        // The operands of Float.compare appear in the opposite order from the sibling classes.
        // This makes no difference, because only a nonzero result is tested.
        if (this.heapFreeSpace != memorySpaceGroup.heapFreeSpace || this.stackFreeSpace != memorySpaceGroup.stackFreeSpace || this.lMemoryFreeSpace != memorySpaceGroup.lMemoryFreeSpace || Float.compare(this.idleTimePercentage, memorySpaceGroup.idleTimePercentage) != 0) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.heapFreeSpace), Integer.valueOf(this.stackFreeSpace), Integer.valueOf(this.lMemoryFreeSpace), Float.valueOf(this.idleTimePercentage));
    }

    /**
     * Output looks like MemorySpaceGroup{heapFreeSpace=1024, stackFreeSpace=256,
     * lMemoryFreeSpace=0, idleTimePercentage=87.5}.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MemorySpaceGroup{");
        sb.append("heapFreeSpace=");
        sb.append(this.heapFreeSpace);
        sb.append(", stackFreeSpace=");
        sb.append(this.stackFreeSpace);
        sb.append(", lMemoryFreeSpace=");
        sb.append(this.lMemoryFreeSpace);
        sb.append(", idleTimePercentage=");
        return sb.append(this.idleTimePercentage).append('}').toString();
    }
}
