/*
 * Carries session details as a DEVICE_INFO message; deviceInfo is not final, so a receiver can
 * replace it after the event is built.
 */
package app.event2;

import app.exception.SessionDetails;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class DeviceInfoEvent extends BaseMessage {
    public SessionDetails deviceInfo;

    public DeviceInfoEvent(SessionDetails deviceInfo) {
        super(MessageType.DEVICE_INFO);
        this.deviceInfo = deviceInfo;
    }
}
