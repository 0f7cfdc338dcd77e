/*
 * Carries a session UUID, an ack number and an ack status as an ACK_RECEIVED message. getType
 * reports the same type that the constructor passes to the base class.
 */
package app.protocol2;

import java.util.UUID;

import messages.BaseMessage;

import messages.Message2;

/** Message reporting an acknowledgement received for a session. */

public class AckMessage extends BaseMessage {
    public UUID sessionUUID;
    public int ackNumber;
    public int ackStatus;

    public AckMessage(UUID session, int ackNum, int ackStatus) {
        super(Message2.MessageType.ACK_RECEIVED);
        this.sessionUUID = session;
        this.ackNumber = ackNum;
        this.ackStatus = ackStatus;
    }

    @Override
    public Message2.MessageType getType () {
        return Message2.MessageType.ACK_RECEIVED;
    }
}
