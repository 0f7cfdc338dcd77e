package app.ble2;

import android.bluetooth.BluetoothDevice;

import callbacks.StatusListener;
import kotlin.jvm.internal.Intrinsics;

public final class ScanFoundListener implements StatusListener {
  
  public final NordicConnection.InternalBleManager manager;
  
  public ScanFoundListener(NordicConnection.InternalBleManager internalBleManager) {
    this.manager = internalBleManager;
  }
  
  @Override
  public final void onFound(BluetoothDevice bluetoothDevice, int value) {
  
    NordicConnection.InternalBleManager manager = this.manager;
    Intrinsics.checkNotNullParameter(manager, "this$0");
    Intrinsics.checkNotNullParameter(bluetoothDevice, "aDevice");
    manager.onMtuUpdated.invoke(bluetoothDevice, value);
    manager.mtu = value;
    manager.ready = true;
    manager.onConnectionReady.invoke(bluetoothDevice);
    manager.startRssiPolling();
  
  }
}
