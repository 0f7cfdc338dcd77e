/*
 * Immutable snapshot of the hub's link to its paired sensor: connection state, sensor MAC string
 * and signal strength, reported under GROUP_HUB_PAIRED_SENSOR_INFO with CommandCode constant 3.
 */
package app.device.data;

import java.util.Objects;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import data.CommandCode;
import device.protocol2.SensorConnectionState;

public class HubPairedSensorInfoDataGroup
        extends CommandCode
        implements GroupProvider {

    public final SensorConnectionState hubSensorConnectionState;
    public final String pairedSensorMac;
    /**
     * A signed byte, so it holds -128 to 127. A change of even one unit makes a new group unequal
     * to the previous one.
     */
    public final byte sensorRssi;

    public HubPairedSensorInfoDataGroup(SensorConnectionState hubSensorConnectionState, String pairedSensorMac, byte sensorRssi) {
        super(3);
        this.hubSensorConnectionState = hubSensorConnectionState;
        this.pairedSensorMac = pairedSensorMac;
        this.sensorRssi = sensorRssi;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HUB_PAIRED_SENSOR_INFO;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HubPairedSensorInfoDataGroup that = (HubPairedSensorInfoDataGroup) o;
        // The cheap byte check runs first. The connection state is an enum compared by identity,
        // and the MAC string uses Objects.equals, so two null MACs match.
        return sensorRssi == that.sensorRssi &&
               hubSensorConnectionState == that.hubSensorConnectionState &&
               Objects.equals(pairedSensorMac, that.pairedSensorMac);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hubSensorConnectionState, pairedSensorMac, sensorRssi);
    }

    @Override
    public String toString() {
        return "HubPairedSensorInfoDataGroup{" +
               "hubSensorConnectionState=" + hubSensorConnectionState +
               ", pairedSensorMAC='" + pairedSensorMac + '\'' +
               ", sensorRSSI=" + sensorRssi +
               '}';
    }
}
