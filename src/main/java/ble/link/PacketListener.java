/*
 * Receiver for decoded protocol packets and for byte chunks, through two separate byte callbacks.
 */
package ble.link;

import data.ProtocolPacket;

public interface PacketListener {
    void onPacket(ProtocolPacket p);

    void onBytes(byte[] chunk);
    void onRawBytes(byte[] chunk);
}
