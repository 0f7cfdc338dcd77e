package ble.link;

import messages.Message2;
import data.ProtocolPacket;

/**
 * Callbacks for status messages and received packets.
 */
public interface ConnectionCallbacks extends ConnectionCallback {

  /**
   * Adds status and packet callbacks to ConnectionCallback.
   */
  void onStateChanged(final Message2 message);

  void onEvent(final ProtocolPacket event);
}
