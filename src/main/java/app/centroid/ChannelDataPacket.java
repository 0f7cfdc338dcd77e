/*
 * Pairs a channel id string with a raw payload passed to the ProtocolPacket constructor.
 */
package app.centroid;

import data.ProtocolPacket;

public final class ChannelDataPacket extends ProtocolPacket {
    public final String channelId;

    public ChannelDataPacket(String channelId, byte[] data) {
        super(data);
        this.channelId = channelId;
    }
}
