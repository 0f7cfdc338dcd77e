/*
 * Contract for a connection that is opened, written to and closed, with event hooks plus listeners
 * that receive raw data, state changes, text and packets.
 */
package link;

import app.chart.scale.ConnectionState;

public interface Connection {
    void connect();

    void addListener(ConnectionListener listener);

    void removeListener(ConnectionListener listener);

    void onConnected();

    void onDisconnected();

    void onMessage(String topic, byte[] payload);

    void disconnect();

    void send(byte[] message, int length);

    interface ConnectionListener {
        void onData(byte[] data);

        void onState(ConnectionState state);

        void onText(String topic, String message);

        void onPacket(String channel, byte[] payload);
    }
}
