/*
 * Carries a channel id and a status code, with a payload made of the UTF-8 bytes of the label
 * StatusLabels gives that code.
 */
package app.centroid;

import data.ProtocolPacket;

public final class ChannelStatusPacket extends ProtocolPacket {
    public final String channelId;
    public final int opStatus;

    public ChannelStatusPacket(String channelId, int opStatus) {
        // Encoding is a static helper because the bytes must exist before super() runs, ahead of
        // any field assignment.
        super(encodeStatus(channelId, opStatus));
        this.channelId = channelId;
        this.opStatus = opStatus;
    }

    private static byte[] encodeStatus(String channelId, int opStatus) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelId, "channelId");
        // opStatus is an enum unboxed to its ordinal + 1; 0 stands for null.
        if (opStatus == 0) {
            throw new NullPointerException("opStatus");
        }
        String label = StatusLabels.label(opStatus);
        byte[] bytes = label.getBytes(kotlin.text.Charsets.UTF_8);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return bytes;
    }
}
