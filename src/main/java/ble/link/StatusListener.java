package ble.link;

import messages.Message2;

/**
 * Callback for Message2 updates, held by StreamConfig as its listener.
 */
public interface StatusListener {
    void onStatus(Message2 status);
}
