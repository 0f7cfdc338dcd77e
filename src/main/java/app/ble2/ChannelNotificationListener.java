/*
 * Routes bytes received on one named channel to an InternalBLEManager's dataCallback as
 * (channelId, bytes). Both branches deliver the same way and differ only in the debug log line:
 * variant 0 tags it as a change notification, and any other value tags it as a read. Data with a
 * null value is ignored, so the callback never receives null.
 */
package app.ble2;

import lg.BLENordicMultiChannelConnection;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelNotificationListener implements DataReceivedCallback {
  
  public final int variant;
  /**
   * Passed unchanged as the first argument of dataCallback, which lets one shared callback tell
   * the channels apart.
   */
  public final String channelId;
  public final BLENordicMultiChannelConnection.InternalBLEManager owner;
  
  public ChannelNotificationListener( String channelId,
                                      BLENordicMultiChannelConnection.InternalBLEManager internalBleManager, int variant) {
    this.variant = variant;
    this.channelId = channelId;
    this.owner = internalBleManager;
  }
  
  
  @Override
  public final void onDataReceived(BluetoothDevice bluetoothDevice, Data data) {
    // The variant only picks the log message; the payload delivered is identical in both cases.
    switch (this.variant) {
      
      case 0: {
        String channelId = this.channelId;
        BLENordicMultiChannelConnection.InternalBLEManager owner = this.owner;
        Intrinsics.checkNotNullParameter(channelId, "$channelId");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(bluetoothDevice, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(data, "data");
        byte[] bytes = data.getValue();
        // A null value ends the event here, before logging, so neither the log line nor
        // dataCallback sees it.
        if (bytes == null) {
          return;
        }
        BLENordicMultiChannelConnection.InternalBLEManager.logger.debug("OnChangeNotification data " + channelId);
        owner.dataCallback.invoke(channelId, bytes);
        return;
      }
      default: {
        String channelId = this.channelId;
        BLENordicMultiChannelConnection.InternalBLEManager owner = this.owner;
        Intrinsics.checkNotNullParameter(channelId, "$channelId");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(bluetoothDevice, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(data, "data");
        byte[] bytes = data.getValue();
        if (bytes == null) {
          return;
        }
        BLENordicMultiChannelConnection.InternalBLEManager.logger.debug("OnRead Data " + channelId);
        owner.dataCallback.invoke(channelId, bytes);
        return;
      }
    }
  }
}
