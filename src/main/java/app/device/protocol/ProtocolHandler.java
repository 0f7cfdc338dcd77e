package app.device.protocol;

import app.report.sink.ReportListener;
import ble.link.ByteDataConsumer;
import ble.link.StreamConfig;
import ble.link.StreamingCommunication;
import data.ProtocolPacket;
import link.Connection;
import messages.Message2;
import request.Request;

/**
 * The STK module's communication, used when STK is enabled (CommunicationFactory). The sensor
 * answers in STK frames (0xA1, length, payload, CRC-16), which the StkFrameDecoder turns into
 * packets for the registered PacketListeners. It is also the session's communication extension
 * (CommManager hands it to the CommunicationExtListeners): the firmware update (OtaHandler) writes
 * its frames through onEvent, posts its status through onStateChanged and follows the link through
 * onRecord/onSummary. It keeps the handshake state that the periodic time sync (ActionConsumer
 * kind 2) sets before it sends SYNC_TIME.
 */
public class ProtocolHandler extends StreamingCommunication implements ReportListener {
    /** Set when the time sync starts the handshake. */
    public boolean handshaking;
    /** Set once a SYNC_TIME request has been sent. */
    public boolean syncTimeSent;
    /** Switched on while an extension user (the firmware update) holds the link; only then are its frames written. */
    public boolean enabled;

    public ProtocolHandler(Connection connection, StreamConfig config) {
        super(connection, new StkFrameDecoder(), config);
    }

    /** The decoder hands its packets to this communication, which passes them to the PacketListeners. */
    @Override
    public void start() {
        dataSink.setListener(this);
        dataSink.open();
        super.start();
    }

    @Override
    public void stop() {
        dataSink.setListener(null);
        dataSink.close();
        super.stop();
    }

    /** Queues a request like any app request (sendItem). */
    public void send(Request request) {
        sendItem(request);
    }

    /** Writes a frame the extension's user built (PacketCodec.buildPacket) to the link, as the drivers' sendPacket does. */
    @Override
    public void onEvent(ProtocolPacket packet) {
        if (!enabled) return;
        connection.send(packet.data, packet.data.length);
        listeners.forEach(new ByteDataConsumer(packet.data, 0));
    }

    @Override
    public void onStateChanged(Message2 message) {
        notifyState(message);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The listener follows the link's state, as this communication does. */
    @Override
    public void onRecord(Connection.ConnectionListener listener) {
        connection.addListener(listener);
    }

    @Override
    public void onSummary(Connection.ConnectionListener listener) {
        connection.removeListener(listener);
    }

    @Override
    public void onText(String topic, String message) {
        // the STK link carries no text messages
    }
}
