/*
 * Message of type ACK, or of another type set by the second constructor, that names the request
 * type being answered and its reference id. equals and hashCode use only requestType and
 * referenceId, so the message type held by Message is not compared. The getClass() check keeps an
 * AckResponse from ever equalling a NakResponse.
 */
package response;

import device.protocol.CommandType;
import device.protocol.MessageType;
import protocol.Message;

import java.util.Objects;

/**
 * Acknowledgement of a request, identified by the request type and its reference id.
 **/
public class AckResponse extends Message {

    /**
     * The requested type.
     */
    public CommandType requestType;

    /**
     * -1 marks no reference id; the second constructor leaves it at that for subclasses to
     * overwrite.
     */
    public byte referenceId = -1;

    public AckResponse(CommandType originalSTKRequestType, byte originalReferenceID) {
        super(MessageType.ACK);
        this.requestType = originalSTKRequestType;
        this.referenceId = originalReferenceID;
    }

    /** Used by {@link NakResponse}. */
    public AckResponse(MessageType type, CommandType originalSTKRequestType) {
        super(type);
        this.requestType = originalSTKRequestType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AckResponse that = (AckResponse) o;
        return referenceId == that.referenceId &&
            requestType == that.requestType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(requestType, referenceId);
    }

    @Override
    public String toString() {
        return "AckResponse{" +
                "originalSTKRequestType=" + requestType +
                ", originalReferenceID=" + referenceId +
                '}';
    }
}
