package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.support.v4.media.b_2;
import j0.g_2;
import ri.d_2;
import ri.i_2;
import util.StringFormatter;

/**
 * One instance per channel request. Both callbacks report to the client's operationListener with
 * the channel id and either "ok" or "failed", never anything else.
 */
public final class ChannelResultHandler implements d_2, i_2 {
    // Selects which channel request this callback reports on.
    public final int kind;
    public final String channelId;
    public final BleMultiChannelConnection.InternalBleManager client;

    public ChannelResultHandler(String channelId, BleMultiChannelConnection.InternalBleManager client, int i) {
        this.kind = i;
        this.channelId = channelId;
        this.client = client;
    }

    /**
     * Kind 0 reports a failed notification enable and kind 2 a failed disable. Every other kind,
     * including 1, is logged as a failed read. The response code is never read, so every failure
     * reaches the listener as "failed".
     */
    @Override
    public void a(BluetoothDevice device, int responseCode) {
        switch (this.kind) {
            case 0:
                String channelId = this.channelId;
                BleMultiChannelConnection.InternalBleManager client = this.client;
                g_2.k(channelId, "$channelId");
                g_2.k(client, "this$0");
                g_2.k(device, "device");
                // The log line is written before the listener is invoked, so it is kept even if
                // the listener throws.
                BleMultiChannelConnection.InternalBleManager.LOG.log("Failed to enable OnChangeNotification " + channelId);
                client.operationListener.invoke(channelId, "failed");
                return;
            case 2:
                String channelId2 = this.channelId;
                BleMultiChannelConnection.InternalBleManager client2 = this.client;
                g_2.k(channelId2, "$channelId");
                g_2.k(client2, "this$0");
                g_2.k(device, "device");
                BleMultiChannelConnection.InternalBleManager.LOG.log("Failed to disable OnChangeNotification " + channelId2);
                client2.operationListener.invoke(channelId2, "failed");
                return;
            default:
                String channelId3 = this.channelId;
                BleMultiChannelConnection.InternalBleManager client3 = this.client;
                g_2.k(channelId3, "$channelId");
                g_2.k(client3, "this$0");
                g_2.k(device, "device");
                BleMultiChannelConnection.InternalBleManager.LOG.log("Failed to read " + channelId3);
                client3.operationListener.invoke(channelId3, "failed");
                return;
        }
    }

    /**
     * Kind 1 reports an enabled indication. Every other kind, including 0 and 2, is logged as a
     * sent write.
     */
    @Override
    public void f(BluetoothDevice device) {
        switch (this.kind) {
            case 1:
                String channelId = this.channelId;
                BleMultiChannelConnection.InternalBleManager client = this.client;
                b_2.b(channelId, "$channelId", client, "this$0", device, "it");
                BleMultiChannelConnection.InternalBleManager.LOG.log(StringFormatter.format("OnChangeIndication enabled ", channelId));
                client.operationListener.invoke(channelId, "ok");
                return;
            default:
                String channelId2 = this.channelId;
                BleMultiChannelConnection.InternalBleManager client2 = this.client;
                b_2.b(channelId2, "$channelId", client2, "this$0", device, "it");
                BleMultiChannelConnection.InternalBleManager.LOG.log(StringFormatter.format("Wrote command sent ", channelId2));
                client2.operationListener.invoke(channelId2, "ok");
                return;
        }
    }
}
