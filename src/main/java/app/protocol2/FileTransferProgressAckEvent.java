package app.protocol2;

import java.util.UUID;

import messages.BaseMessage;

/**
 * Lost class, written from AirCommProtocol.onData: the ACK of one file-transfer packet (ACK of
 * FILE_TRANSFER_WRITE whose reference id says the transfer goes on). It is pushed both to
 * fileTransferProgressSubject (which paces the next packet) and to the status listener.
 */
public class FileTransferProgressAckEvent extends BaseMessage {
    public final UUID fileTransferId;
    public final int packetNumber;
    /** The acknowledged reference id, unsigned (cert type in the high nibble, state in the low). */
    public final int referenceId;

    public FileTransferProgressAckEvent(UUID fileTransferId, int packetNumber, int referenceId) {
        super(MessageType.ACK_RECEIVED);
        this.fileTransferId = fileTransferId;
        this.packetNumber = packetNumber;
        this.referenceId = referenceId;
    }
}
