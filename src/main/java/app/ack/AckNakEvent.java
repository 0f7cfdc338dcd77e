package app.ack;

import messages.BaseMessage;
import messages.Message2.MessageType;

/**
 * Published by TalonDriver for each ACK or NAK packet: ACK_RECEIVED for an AckPacket, NACK_RECEIVED
 * for a NakPacket.
 */
public class AckNakEvent extends BaseMessage {
    public final AckPacket packet;

    public AckNakEvent(AckPacket packet) {
        super(packet instanceof NakPacket ? MessageType.NACK_RECEIVED : MessageType.ACK_RECEIVED);
        this.packet = packet;
    }
}
