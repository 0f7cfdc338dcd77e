/*
 * Contract for a link to a single BLE device: connect and disconnect it, write bytes with a delay,
 * read an IoConfig state, and register the listeners and Kotlin callbacks that report its events.
 */
package app.ble2;

import kotlin.jvm.functions.Function1;
import ble.BleDeviceData;
import kotlin.Unit;
import link.Connection;
import usb.io.IoConfig;

public interface BleDeviceLink {

    void connect(BleDeviceData device);

    void disconnect();

    IoConfig getState();

    void write(byte[] data, int delayMs);

    void setCallback(DeviceCallback eventListener);

    void startRequest(Connection.ConnectionListener stateListener);

    void setOnConnected(Function1<? super BleDeviceData, Unit> onConnected);

    void setOnDisconnected(Function1<? super BleDeviceData, Unit> onDisconnected);
}
