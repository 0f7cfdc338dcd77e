package app.ble2;

import android.bluetooth.BluetoothDevice;

import callbacks.NotifyCallback;
import payload.DataPacket;
import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards read bytes, tagged with the channel ID, to the owner's data callback. Packets with a
 * null value are dropped and nothing is logged.
 */
public final class ChannelReadListener implements NotifyCallback {
  
  public final BleMultiChannelConnection.InternalBleManager owner;
  public final String channelId;
  
  public ChannelReadListener(BleMultiChannelConnection.InternalBleManager
                                 internalBleManager, String str) {
    this.owner = internalBleManager;
    this.channelId = str;
  }
  
  @Override
  public final void onData(BluetoothDevice bluetoothDevice, DataPacket data) {
    BleMultiChannelConnection.InternalBleManager manager = this.owner;
    String channelId = this.channelId;
    Intrinsics.checkNotNullParameter(manager, "this$0");
    Intrinsics.checkNotNullParameter(channelId, "$channelId");
    Intrinsics.checkNotNullParameter(bluetoothDevice, "<anonymous parameter 0>");
    Intrinsics.checkNotNullParameter(data, "data");
    byte[] bytes = data.value;
    if (bytes == null) {
      return;
    }
    manager.dataCallback.invoke(channelId, bytes);
  }
}
