package app.ble;

import data.ProtocolPacket;

/**
 * A data sink of a streaming driver: the transport writes received bytes into it, and the decoder
 * behind it hands complete packets to its listener. open/close/reset/start/stop are the sink's
 * life cycle as the drivers call it; a sink without one keeps the empty defaults.
 */
public interface BleConnection {


    default void connect() {
    }

    /**
     * Writes the given packet.
     */
    void write(byte[] packet);

    /**
     * Sets the listener for received packets.
     */
    void setListener(DataListener listener);

    default void disconnect() {
    }

    default void open() {
    }

    default void close() {
    }

    default void reset() {
    }

    default void start() {
    }

    default void stop() {
    }

    /**
     * Callback for incoming data, delivered as ProtocolPacket objects; registered through
     * setListener.
     */
    interface DataListener {
        void onData(ProtocolPacket packet);
    }
}
