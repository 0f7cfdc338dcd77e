package app.ble2;

import android.bluetooth.BluetoothDevice;

import ble.BleDeviceData;
import callbacks.RssiCallback;
import kotlin.jvm.internal.Intrinsics;

public final class SecondaryRssiListener implements RssiCallback {
  public final BleMultiChannelConnection connection;
  
  public SecondaryRssiListener(BleMultiChannelConnection connection) {
    this.connection = connection;
  }
  
  
  @Override
  public final void onRssi(BluetoothDevice bluetoothDevice, int value) {
    BleMultiChannelConnection connection = this.connection;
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
