/*
 * Carries a command code record under DEVICE_INFO, the same type DeviceInfoEvent uses, so the
 * message type alone cannot tell the two apart.
 */
package app.event2;

import data.CommandCode;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class DeviceInfoRecordEvent extends BaseMessage {

    public final CommandCode infoRecord;

    public DeviceInfoRecordEvent(CommandCode infoRecord) {
        super(MessageType.DEVICE_INFO);
        this.infoRecord = infoRecord;
    }
}
