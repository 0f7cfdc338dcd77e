package app.centroid;

import data.ProtocolPacket;

/**
 * Payload is the text label of opStatus, not the number itself. channelId is stored on the object
 * and never encoded.
 */
public final class ChannelStatusPacket extends ProtocolPacket {
    public final String channelId;
    public final int opStatus;

    public ChannelStatusPacket(String channelId, int opStatus) {
        super(encodeStatus(channelId, opStatus));
        this.channelId = channelId;
        this.opStatus = opStatus;
    }

    private static byte[] encodeStatus(String channelId, int opStatus) {
        j0.g_2.k(channelId, "channelId");
        androidx.fragment.app.n_2.c(opStatus, "opStatus");
        String label = StatusLabels.label(opStatus);
        byte[] bytes = label.getBytes(hi.a_2.a);
        j0.g_2.j(bytes, "this as java.lang.String).getBytes(charset)");
        return bytes;
    }
}
