package protocol;

import device.protocol.MessageType;

/**
 * Base of a decoded STK message (response.*), tagged with its STK {@link MessageType}.
 */
public abstract class Message {
    public final MessageType type;

    protected Message(MessageType type) {
        this.type = type;
    }

    public final MessageType getType() {
        return this.type;
    }
}
