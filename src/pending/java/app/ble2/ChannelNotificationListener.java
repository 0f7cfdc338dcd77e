package app.ble2;

import android.bluetooth.BluetoothDevice;

import callbacks.NotifyCallback;
import payload.DataPacket;
import kotlin.jvm.internal.Intrinsics;

/**
 * Variant 0 handles notifications and any other value handles reads. Both forward the channel ID
 * and bytes to the owner and differ only in the log line.
 */
public final class ChannelNotificationListener implements NotifyCallback {
  
  public final int variant;
  public final String channelId;
  public final BleMultiChannelConnection.InternalBleManager owner;
  
  public ChannelNotificationListener( String str,
                                      BleMultiChannelConnection.InternalBleManager internalBleManager, int i) {
    this.variant = i;
    this.channelId = str;
    this.owner = internalBleManager;
  }
  
  
  @Override
  public final void onData(BluetoothDevice bluetoothDevice, DataPacket data) {
    switch (this.variant) {
      
      case 0: {
        String channelId = this.channelId;
        BleMultiChannelConnection.InternalBleManager owner = this.owner;
        Intrinsics.checkNotNullParameter(channelId, "$channelId");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(bluetoothDevice, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(data, "data");
        byte[] bytes = data.value;
        // Packets without a value are dropped, so the data callback never receives null bytes.
        if (bytes == null) {
          return;
        }
        BleMultiChannelConnection.InternalBleManager.LOG.debug("OnChangeNotification data " + channelId);
        owner.dataCallback.invoke(channelId, bytes);
        return;
      }
      default: {
        String channelId = this.channelId;
        BleMultiChannelConnection.InternalBleManager owner = this.owner;
        Intrinsics.checkNotNullParameter(channelId, "$channelId");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(bluetoothDevice, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(data, "data");
        byte[] bytes = data.value;
        if (bytes == null) {
          return;
        }
        BleMultiChannelConnection.InternalBleManager.LOG.debug("OnRead Data " + channelId);
        owner.dataCallback.invoke(channelId, bytes);
        return;
      }
    }
  }
}
