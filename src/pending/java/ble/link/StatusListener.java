package ble.link;

import messages.StatusMessage;

/**
 * Callback for StatusMessage updates, held by StreamConfig as its listener.
 */
public interface StatusListener {
    void onStatus(StatusMessage status);
}
