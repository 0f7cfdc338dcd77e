/*
 * Handles an MTU change on an InternalBleManager by reporting the new MTU, storing it, marking the
 * manager ready, announcing the connection as ready and starting RSSI polling, in that order.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.MtuCallback;
import kotlin.jvm.internal.Intrinsics;

public final class ScanFoundListener implements MtuCallback {
  
  public final NordicConnection.InternalBleManager manager;
  
  public ScanFoundListener(NordicConnection.InternalBleManager internalBleManager) {
    this.manager = internalBleManager;
  }
  
  @Override
  public final void onMtuChanged(BluetoothDevice bluetoothDevice, int value) {
  
    NordicConnection.InternalBleManager manager = this.manager;
    Intrinsics.checkNotNullParameter(manager, "this$0");
    Intrinsics.checkNotNullParameter(bluetoothDevice, "aDevice");
    manager.onMtuUpdated.invoke(bluetoothDevice, value);
    // mtu and ready are set before onConnectionReady runs, so code it calls sees the manager as
    // ready with the new MTU.
    manager.mtu = value;
    manager.ready = true;
    manager.onConnectionReady.invoke(bluetoothDevice);
    manager.startRssiPolling();
  
  }
}
