/*
 * A BleConnection that only records the listener passed to setListener. open, close and write do
 * nothing, so no data is ever delivered to that listener through this class. The static block
 * creates a tagged logger but keeps no reference to it.
 */
package app.centroid;

import com.dalvono.swallow.core.common.util.LogUtilKt;

import app.ble.BleConnection;

public final class ProtocolListenerStub implements BleConnection {
    public BleConnection.DataListener listener;

    static {
        LogUtilKt.taggedLog(ProtocolListenerStub.class.getSimpleName());
    }

    public ProtocolListenerStub() {
        super();
    }

    @Override  // app.ble.BleConnection
    public void open() {
    }

    @Override  // app.ble.BleConnection
    public void close() {
    }

    @Override  // app.ble.BleConnection
    public void setListener(DataListener dataListener) {
        this.listener = dataListener;
    }

    @Override  // app.ble.BleConnection
    public void write(byte[] bytes) {
    }
}
