/*
 * Callback pair told when a packet-listening connection opens and when it closes.
 */
package ble.link;

public interface ConnectionCallback {
    void onOpened(PacketListener conn);

    void onClosed(PacketListener conn);
}
