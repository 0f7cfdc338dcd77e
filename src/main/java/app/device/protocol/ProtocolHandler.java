package app.device.protocol;

import app.protocol2.AirCommProtocol;
import ble.link.StreamConfig;
import link.Connection;
import request.Request;

/**
 * The STK module's communication, used when STK is enabled (CommunicationFactory). The STK module
 * otherwise speaks the air protocol (the factory's fallback), so its requests go through the same
 * codec; this class adds the handshake state that the periodic time sync (ActionConsumer kind 2)
 * sets before it sends SYNC_TIME.
 */
public class ProtocolHandler extends AirCommProtocol {
    /** Set when the time sync starts the handshake. */
    public boolean handshaking;
    /** Set once a SYNC_TIME request has been sent. */
    public boolean syncTimeSent;

    public ProtocolHandler(Connection connection, StreamConfig config) {
        super(connection, config, false);
    }

    /** Queues a request like any app request (sendItem). */
    public void send(Request request) {
        sendItem(request);
    }
}
