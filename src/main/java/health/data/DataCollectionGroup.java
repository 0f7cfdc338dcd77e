/*
 * Four final int settings for data collection, tagged ParameterGroup.GROUP_DATA_COLLECTION_MODE,
 * with field-by-field equals, hashCode and toString.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public final class DataCollectionGroup implements GroupProvider {

    public final int dataCollectionMode;
    public final int dataCollectionCycleNumber;
    public final int dataCollectionTotalCycles;
    public final int dataCollectionWfOutputMode;

    /**
     * All four parameters are int, so a swapped pair compiles; nothing is validated, and negative
     * values are kept as given.
     */
    public DataCollectionGroup(int dataCollectionMode, int dataCollectionCycleNumber, int dataCollectionTotalCycles, int dataCollectionWfOutputMode) {
        this.dataCollectionMode = dataCollectionMode;
        this.dataCollectionCycleNumber = dataCollectionCycleNumber;
        this.dataCollectionTotalCycles = dataCollectionTotalCycles;
        this.dataCollectionWfOutputMode = dataCollectionWfOutputMode;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_DATA_COLLECTION_MODE;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DataCollectionGroup.class != obj.getClass()) {
            return false;
        }
        DataCollectionGroup that = (DataCollectionGroup) obj;
        // Plain int comparison, in declaration order.
        return this.dataCollectionMode == that.dataCollectionMode && this.dataCollectionCycleNumber == that.dataCollectionCycleNumber && this.dataCollectionTotalCycles == that.dataCollectionTotalCycles && this.dataCollectionWfOutputMode == that.dataCollectionWfOutputMode;
    }

    public int hashCode() {
        // Objects.hash starts at 1 and multiplies by 31 per element. Example: values 1, 2, 3, 4
        // give ((((31 + 1) * 31 + 2) * 31 + 3) * 31 + 4 = 955331.
        return Objects.hash(Integer.valueOf(this.dataCollectionMode), Integer.valueOf(this.dataCollectionCycleNumber), Integer.valueOf(this.dataCollectionTotalCycles), Integer.valueOf(this.dataCollectionWfOutputMode));
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("DataCollectionGroup{dataCollectionMode=");
        sb2.append(this.dataCollectionMode);
        sb2.append(", dataCollectionCycleNumber=");
        sb2.append(this.dataCollectionCycleNumber);
        sb2.append(", dataCollectionTotalCycles=");
        sb2.append(this.dataCollectionTotalCycles);
        // Prints dataCollectionWFOutputMode for the field dataCollectionWfOutputMode.
        sb2.append(", dataCollectionWFOutputMode=");
        sb2.append(this.dataCollectionWfOutputMode);
        sb2.append('}');
        return sb2.toString();
    }

}
