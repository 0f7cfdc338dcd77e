/*
 * Forwards RSSI readings to the multi-channel connection's channelListener along with the device
 * held in its connection field. If either is null, the reading is dropped. The BluetoothDevice
 * argument is not used, so the device reported is always the connection's current one.
 */
package app.ble2;

import lg.BLENordicMultiChannelConnection;

import android.bluetooth.BluetoothDevice;

import ble.BleDeviceData;
import no.nordicsemi.android.ble.callback.RssiCallback;
import kotlin.jvm.internal.Intrinsics;

public final class SecondaryRssiListener implements RssiCallback {
  public final BLENordicMultiChannelConnection connection;
  
  public SecondaryRssiListener(BLENordicMultiChannelConnection connection) {
    this.connection = connection;
  }
  
  
  @Override
  public final void onRssiRead(BluetoothDevice bluetoothDevice, int value) {
    BLENordicMultiChannelConnection connection = this.connection;
    Intrinsics.checkNotNullParameter(connection, "this$0");
    Intrinsics.checkNotNullParameter(bluetoothDevice, "<anonymous parameter 0>");
    BleDeviceData connectedDevice = connection.connection;
    if (connectedDevice == null) {
      return;
    }
    DeviceCallback deviceCallback = connection.channelListener;
    if (deviceCallback == null) {
      return;
    }
    deviceCallback.onRssiUpdated(connectedDevice, value);
  }
}
