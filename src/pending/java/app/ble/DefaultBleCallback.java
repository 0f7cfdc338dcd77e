package app.ble;

/**
 * Keeps the listener it is given; connect, write and disconnect have no effect here.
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
    }


    @Override
    public void connect() {

    }

    @Override
    public void disconnect() {

    }
}
