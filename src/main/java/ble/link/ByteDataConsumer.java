/*
 * Delivers one byte array to a PacketListener for Iterable.forEach: kind 0 calls onBytes and any
 * other kind calls onRawBytes, which is the path StreamingCommunication.onPacket takes with kind
 * 1.
 */
package ble.link;

import java.util.function.Consumer;

/**
 * Consumer that forwards byte data to each registered packet listener.
 */
public final class ByteDataConsumer implements Consumer {
  public final int kind;
  public final byte[] data;

  public ByteDataConsumer(byte[] data, int kind) {
    this.kind = kind;
    this.data = data;
  }

  @Override
  public final void accept(Object obj) {
    switch (kind) {
      case 0:
        ((PacketListener) obj).onBytes(this.data);
        return;
      default:
        ((PacketListener) obj).onRawBytes(this.data);
        return;
    }
  }
}
