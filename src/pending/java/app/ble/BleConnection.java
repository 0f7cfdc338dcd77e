package app.ble;

import data.ProtocolPacket;

public interface BleConnection {


    void connect();

    /**
     * Writes the given packet.
     */
    void write(byte[] packet);

    /**
     * Sets the listener for received packets.
     */
    void setListener(DataListener listener);

    void disconnect();

    /**
     * Callback for incoming data, delivered as ProtocolPacket objects; registered through
     * setListener.
     */
    interface DataListener {
        void onData(ProtocolPacket packet);
    }
}
