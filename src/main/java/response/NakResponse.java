/*
 * Extends AckResponse with a PacketError reason, using the NAK message type.
 */
package response;

import device.protocol.CommandType;
import device.protocol.MessageType;
import device.protocol.PacketError;

import java.util.Objects;

/**
 * Negative acknowledgement of a request, carrying the reason as {@link PacketError}.
 */
public class NakResponse extends AckResponse {

    /**
     * Reason for the negative acknowledgement.
     */
    public final PacketError nakType;

    public NakResponse(CommandType originalSTKRequestType, PacketError nakType, byte originalReferenceID) {
        super(MessageType.NAK, originalSTKRequestType);
        this.nakType = nakType;
        // The parent's NAK constructor takes no reference id and leaves it at -1, so it is set
        // here afterwards.
        referenceId = originalReferenceID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class check; super.equals then compares request type and reference id before
        // nakType is compared.
        if (o == null || NakResponse.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        NakResponse that = (NakResponse) o;
        return nakType == that.nakType;
    }

    @Override
    public int hashCode() {
        // Folds the parent's hash into this one, so NAKs that are equal also hash alike.
        return Objects.hash(super.hashCode(), nakType);
    }

    @Override
    public String toString() {
        return "NakResponse{" +
                "originalSTKRequestType=" + requestType +
                ", originalReferenceID=" + referenceId +
                ", nakType=" + nakType +
                '}';
    }
}
