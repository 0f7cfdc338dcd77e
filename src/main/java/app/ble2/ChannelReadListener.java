/*
 * Forwards data received for one channel to an InternalBLEManager's dataCallback, tagged with that
 * channel's id. It delivers the same way as ChannelNotificationListener but logs nothing.
 */
package app.ble2;

import lg.BLENordicMultiChannelConnection;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelReadListener implements DataReceivedCallback {
  
  public final BLENordicMultiChannelConnection.InternalBLEManager owner;
  /**
   * Identifies the channel to dataCallback as its first argument.
   */
  public final String channelId;
  
  public ChannelReadListener(BLENordicMultiChannelConnection.InternalBLEManager
                                 internalBleManager, String channelId) {
    this.owner = internalBleManager;
    this.channelId = channelId;
  }
  
  @Override
  public final void onDataReceived(BluetoothDevice bluetoothDevice, Data data) {
    BLENordicMultiChannelConnection.InternalBLEManager manager = this.owner;
    String channelId = this.channelId;
    Intrinsics.checkNotNullParameter(manager, "this$0");
    Intrinsics.checkNotNullParameter(channelId, "$channelId");
    Intrinsics.checkNotNullParameter(bluetoothDevice, "<anonymous parameter 0>");
    Intrinsics.checkNotNullParameter(data, "data");
    byte[] bytes = data.getValue();
    // Null payloads are dropped, so dataCallback only ever gets a real byte array.
    if (bytes == null) {
      return;
    }
    manager.dataCallback.invoke(channelId, bytes);
  }
}
