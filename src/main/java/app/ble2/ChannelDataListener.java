/*
 * One DataReceivedCallback class serves two uses, chosen by variant. With 0, the owner is a
 * NordicConnection and the received bytes go to its connection listener. Any other value treats
 * the owner as an InternalBleManager and forwards the device and data to its dataCallback.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import link.Connection;
import no.nordicsemi.android.ble.data.Data;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelDataListener implements DataReceivedCallback {
  
  /**
   * Chooses the branch in onDataReceived and so also fixes which type owner must be; a mismatch
   * fails the cast.
   */
  public final int variant;
  public final Object owner;
  
  public ChannelDataListener(Object owner, int variant) {
    this.variant = variant;
    this.owner = owner;
  }
  
  
  @Override
  public final void onDataReceived(BluetoothDevice device, Data data) {
    switch (this.variant) {
      
      case 0: {
        NordicConnection connection = (NordicConnection) this.owner;
        Intrinsics.checkNotNullParameter(connection, "this$0");
        Intrinsics.checkNotNullParameter(device, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(data, "data");
        Connection.ConnectionListener listener = connection.stateListener;
        // With no listener set yet, the data is dropped rather than held back.
        if (listener == null) {
          return;
        }
        listener.onData(data.getValue());
        return;
      }
      default: {
        NordicConnection.InternalBleManager manager = (NordicConnection.InternalBleManager) this.owner;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(data, "data");
        manager.dataCallback.onDataReceived(device, data);
        return;
      }
    }
  }
}
