package app.device.protocol;

import request.Request;

/**
 * A device protocol that opens with a time-sync handshake. Lost from the project; written from the
 * merged lambda that drives it (usb.io.ActionConsumer kind 2): on each handshake tick both flags are
 * set and a SYNC_TIME request goes out through {@link #send}, which the protocol implements.
 */
public abstract class ProtocolHandler {
    /** Set while the handshake runs. */
    public boolean handshaking;
    /** Set once a SYNC_TIME request has been sent. */
    public boolean syncTimeSent;

    public abstract void send(Request request);
}
