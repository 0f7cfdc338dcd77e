package commands;

import messages.BaseMessage;
import messages.Message2.MessageType;

/**
 * Lost message carrying a command reported by the sensor (written from its caller,
 * ExtendedSensorReceiver, which tells it apart by class, not by type).
 */
public class SensorCommandEvent extends BaseMessage {
    public final SensorCommand command;

    public SensorCommandEvent(SensorCommand command) {
        super(MessageType.COMMAND_REQUEST_STATUS_MESSAGE);
        this.command = command;
    }
}
