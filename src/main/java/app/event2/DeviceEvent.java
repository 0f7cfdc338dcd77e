package app.event2;

import app.data.ExceptionId;

import java.util.Set;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class DeviceEvent extends BaseMessage {
    public final Set<ExceptionId> devices;
    public final Set<String> deviceNames;
    public final Set<String> deviceTags;
    public final String serialNumber;

    /**
     * The three sets are stored by reference and may be null, since nothing checks them.
     */
    public DeviceEvent(Set<ExceptionId> devices, Set<String> deviceNames, Set<String> deviceTags, final int paramInt1, final int paramInt2, String serialNumber) {
        super(MessageType.DEVICE);
        this.devices = devices;
        this.deviceNames = deviceNames;
        this.deviceTags = deviceTags;
        this.serialNumber = serialNumber;
    }
}
