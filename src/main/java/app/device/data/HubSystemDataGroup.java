package app.device.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import device.protocol2.AveragingMode;
import device.protocol2.ChannelCount;
import device.protocol2.OnOff;
import device.protocol2.PowerState;
import device.protocol2.ProbeDetectionMode;
import device.protocol2.RespirationSignalFilter;
import device.protocol2.SpeedMode;

/**
 * Lost class, written from its one caller (AirCommProtocol.onData, parameter group ordinal 1 =
 * GROUP_SENSOR_CONFIG): the sensor's configuration as read from bytes 0..8 of the group payload,
 * one code byte per setting and a trailing 16-bit value.
 */
public class HubSystemDataGroup implements GroupProvider {
    public final PowerState powerState;
    public final ProbeDetectionMode probeDetectionMode;
    public final OnOff onOff;
    public final RespirationSignalFilter respirationSignalFilter;
    public final SpeedMode speedMode;
    public final AveragingMode averagingMode;
    public final ChannelCount channelCount;
    public final short systemValue;

    public HubSystemDataGroup(PowerState powerState, ProbeDetectionMode probeDetectionMode, OnOff onOff,
                              RespirationSignalFilter respirationSignalFilter, SpeedMode speedMode,
                              AveragingMode averagingMode, ChannelCount channelCount, short systemValue) {
        this.powerState = powerState;
        this.probeDetectionMode = probeDetectionMode;
        this.onOff = onOff;
        this.respirationSignalFilter = respirationSignalFilter;
        this.speedMode = speedMode;
        this.averagingMode = averagingMode;
        this.channelCount = channelCount;
        this.systemValue = systemValue;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_SENSOR_CONFIG;
    }
}
