/*
 * Immutable holder for the hub's system state, its set of active fault flags and a status byte,
 * reported under GROUP_HUB_STATUS with CommandCode constant 6.
 */
package app.device.data;

import java.util.Objects;
import java.util.Set;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import data.CommandCode;
import device.protocol2.DeviceState;
import device.protocol2.FaultFlags;

public class HubStatusDataGroup
        extends CommandCode
        implements GroupProvider {

    public final DeviceState hubSystemState;
    public final Set<FaultFlags> hubExceptions;
    public final byte hubAlertAndPriorityStatus;

    public HubStatusDataGroup(DeviceState hubSystemState, Set<FaultFlags> hubExceptions, byte hubAlertAndPriorityStatus) {
        super(6);
        this.hubSystemState = hubSystemState;
        // The set is stored as given, with no copy or wrapper. Later changes by the caller alter
        // this group's contents, its equality and its hash code.
        this.hubExceptions = hubExceptions;
        this.hubAlertAndPriorityStatus = hubAlertAndPriorityStatus;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HUB_STATUS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HubStatusDataGroup that = (HubStatusDataGroup) o;
        // Set equality ignores order, so the same flags in any iteration order compare equal. A
        // null set equals only another null set.
        return hubAlertAndPriorityStatus == that.hubAlertAndPriorityStatus &&
               hubSystemState == that.hubSystemState &&
               Objects.equals(hubExceptions, that.hubExceptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hubSystemState, hubExceptions, hubAlertAndPriorityStatus);
    }

    @Override
    public String toString() {
        return "HubStatusDataGroup{" +
               "hubSystemState=" + hubSystemState +
               ", hubExceptions=" + hubExceptions +
               ", hubAlertAndPriorityStatus=" + hubAlertAndPriorityStatus +
               '}';
    }
}
