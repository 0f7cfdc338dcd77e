package app.ble;

/**
 * Keeps the listener it is given; bytes written to it go to {@link #onData(byte[])}, which a
 * decoder overrides. connect and disconnect have no effect here.
 */
public class DefaultBleCallback implements BleConnection {

    public BleConnection.DataListener listener;

    public DefaultBleCallback(int i) {
    }

    @Override
    public void setListener(BleConnection.DataListener listener) {
        this.listener = listener;
    }

    @Override
    public void write(final byte[] packet) {
        onData(packet);
    }

    /** Received bytes; a decoder parses them here. */
    public void onData(byte[] data) {
    }


    @Override
    public void connect() {

    }

    @Override
    public void disconnect() {

    }
}
