package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.support.v4.media.b_2;
import j0.g_2;
import ri.d_2;
import ri.i_2;
import util.StringFormatter;

/**
 * Kind values mean something different here than in the other two handlers. A kind must be chosen
 * against this class's own switches, which also accept 4.
 */
public final class CommandResultHandler implements i_2, d_2 {
    // Selects which channel request this callback reports on.
    public final int kind;
    public final String channelId;
    public final BleMultiChannelConnection.InternalBleManager client;

    public CommandResultHandler(String channelId, BleMultiChannelConnection.InternalBleManager client, int i) {
        this.kind = i;
        this.channelId = channelId;
        this.client = client;
    }

    /**
     * Kind 1 reports a failed notification disable and kind 4 a failed read. Any other kind,
     * including 0, 2 and 3, is logged as a failed write. The response code is never read, so every
     * failure maps to "failed".
     */
    @Override
    public void a(BluetoothDevice device, int responseCode) {
        switch (this.kind) {
            case 1:
                String channelId = this.channelId;
                BleMultiChannelConnection.InternalBleManager client = this.client;
                b_2.b(channelId, "$channelId", client, "this$0", device, "device");
                BleMultiChannelConnection.InternalBleManager.LOG.log(StringFormatter.format("Failed to disable OnChangeNotification ", channelId));
                client.operationListener.invoke(channelId, "failed");
                return;
            case 4:
                String channelId2 = this.channelId;
                BleMultiChannelConnection.InternalBleManager client2 = this.client;
                b_2.b(channelId2, "$channelId", client2, "this$0", device, "device");
                BleMultiChannelConnection.InternalBleManager.LOG.log(StringFormatter.format("Failed to read ", channelId2));
                client2.operationListener.invoke(channelId2, "failed");
                return;
            default:
                String channelId3 = this.channelId;
                BleMultiChannelConnection.InternalBleManager client3 = this.client;
                b_2.b(channelId3, "$channelId", client3, "this$0", device, "device");
                BleMultiChannelConnection.InternalBleManager.LOG.log(StringFormatter.format("Failed to write ", channelId3));
                client3.operationListener.invoke(channelId3, "failed");
                return;
        }
    }

    /**
     * Kind 0 reports notification enabled and kind 2 notification disabled. Every other kind,
     * including 1 and 4, is logged as a sent read.
     */
    @Override
    public void f(BluetoothDevice device) {
        switch (this.kind) {
            case 0:
                String channelId = this.channelId;
                BleMultiChannelConnection.InternalBleManager client = this.client;
                g_2.k(channelId, "$channelId");
                g_2.k(client, "this$0");
                g_2.k(device, "it");
                BleMultiChannelConnection.InternalBleManager.LOG.log("OnChangeNotification enabled " + channelId);
                client.operationListener.invoke(channelId, "ok");
                return;
            case 2:
                String channelId2 = this.channelId;
                BleMultiChannelConnection.InternalBleManager client2 = this.client;
                g_2.k(channelId2, "$channelId");
                g_2.k(client2, "this$0");
                g_2.k(device, "it");
                BleMultiChannelConnection.InternalBleManager.LOG.log("OnChangeNotification disabled " + channelId2);
                client2.operationListener.invoke(channelId2, "ok");
                return;
            default:
                String channelId3 = this.channelId;
                BleMultiChannelConnection.InternalBleManager client3 = this.client;
                g_2.k(channelId3, "$channelId");
                g_2.k(client3, "this$0");
                g_2.k(device, "it");
                BleMultiChannelConnection.InternalBleManager.LOG.log("Read command sent " + channelId3);
                client3.operationListener.invoke(channelId3, "ok");
                return;
        }
    }
}
