/*
 * Passes RSSI readings from the Nordic BLE manager to the NordicConnection's event listener,
 * together with the connection's current device. Readings that arrive while no device is connected
 * or no listener is set are dropped.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;

import ble.BleDeviceData;
import no.nordicsemi.android.ble.callback.RssiCallback;
import kotlin.jvm.internal.Intrinsics;

public final class RssiListener implements RssiCallback {
  
  public final NordicConnection connection;
  
  public RssiListener(NordicConnection connection) {
    this.connection = connection;
  }
  
  
  @Override
  public final void onRssiRead(BluetoothDevice bluetoothDevice, int rssi) {
    NordicConnection connection = this.connection;
    Intrinsics.checkNotNullParameter(connection, "this$0");
    Intrinsics.checkNotNullParameter(bluetoothDevice, "<anonymous parameter 0>");
    // The reported device is the connection's connectedDevice; the BluetoothDevice argument is not
    // used.
    BleDeviceData connectedDevice = connection.connectedDevice;
    if (connectedDevice == null) {
      return;
    }
    DeviceCallback callback = connection.eventListener;
    if (callback == null) {
      return;
    }
    callback.onRssiUpdated(connectedDevice, rssi);
  }
}
