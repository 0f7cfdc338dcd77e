package response;

import device.protocol2.ConfigCommand;
import device.protocol2.PacketError;

/**
 * An AIR ACK/NAK reply decoded by AlertConfigCodec.decodeResponse: the command it answers, the
 * error code (NAK), and the sub message id that the request carried (alert code, certificate type).
 */
public class DecodedResponse {
    public final ConfigCommand status;
    public final PacketError error;
    public final byte value;

    public DecodedResponse(ConfigCommand status, PacketError error, byte value) {
        this.status = status;
        this.error = error;
        this.value = value;
    }

    @Override
    public String toString() {
        return "DecodedResponse{command=" + status + ", error=" + error + ", subMessageId=" + value + '}';
    }
}
