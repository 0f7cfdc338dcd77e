/*
 * Pairs a SensorFit value with an int readyForHydrationSpotCheck, tagged
 * GROUP_SENSOR_PLACEMENT_STATUS, and compares, hashes and prints both.
 */
package health.data;

import device.protocol.SensorFit;
import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.Objects;

public final class SensorPlacementStatusGroup implements GroupProvider {
    public final int readyForHydrationSpotCheck;
    public final SensorFit sensorPlacementStatus;

    /**
     * The constructor parameter name differs from the field: sensorFit is stored as
     * sensorPlacementStatus.
     */
    public SensorPlacementStatusGroup(SensorFit sensorFit, int readyForHydrationSpotCheck) {
        this.sensorPlacementStatus = sensorFit;
        this.readyForHydrationSpotCheck = readyForHydrationSpotCheck;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_SENSOR_PLACEMENT_STATUS;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || SensorPlacementStatusGroup.class != obj.getClass()) {
            return false;
        }
        SensorPlacementStatusGroup sensorPlacementStatusGroup = (SensorPlacementStatusGroup) obj;
        // The SensorFit is compared with !=, that is, by reference, so two nulls are equal.
        if (this.sensorPlacementStatus != sensorPlacementStatusGroup.sensorPlacementStatus || this.readyForHydrationSpotCheck != sensorPlacementStatusGroup.readyForHydrationSpotCheck) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // Objects.hash starts at 1 and folds 31*h+value. A null fit and a readiness of 1 give
        // 31*1+0=31, then 31*31+1=962.
        return Objects.hash(this.sensorPlacementStatus, Integer.valueOf(this.readyForHydrationSpotCheck));
    }

    /**
     * Produces SensorPlacementStatusGroup{sensorPlacementStatus=..., readyForHydrationSpotCheck=
     * 1}, with a space after the second equals sign.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SensorPlacementStatusGroup{");
        sb.append("sensorPlacementStatus=");
        sb.append(this.sensorPlacementStatus);
        sb.append(", readyForHydrationSpotCheck= ");
        return sb.append(this.readyForHydrationSpotCheck).append('}').toString();
    }
}
