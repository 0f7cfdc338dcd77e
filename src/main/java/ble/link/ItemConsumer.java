/*
 * Passes one inbound ProtocolPacket to a PacketListener, once for each listener that
 * StreamingCommunication.onData visits with forEach.
 */
package ble.link;

import data.ProtocolPacket;

import java.util.function.Consumer;

/**
 * Consumer that forwards inbound packets to listeners.
 */
public final class ItemConsumer implements Consumer {
    public final ProtocolPacket packet;

    public ItemConsumer(ProtocolPacket protocolPacket) {
        this.packet = protocolPacket;
    }

    @Override
    public final void accept(Object obj) {
        ((PacketListener) obj).onPacket(packet);
    }
}
