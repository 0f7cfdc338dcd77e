package ble.link;

import data.ProtocolPacket;
import messages.Message;

/**
 * Callbacks for status messages and received packets.
 */
public interface ConnectionCallbacks extends ConnectionCallback {

  /**
   * Adds status and packet callbacks to ConnectionCallback.
   */
  void onStateChanged(final Message message);

  void onEvent(final ProtocolPacket event);
}
