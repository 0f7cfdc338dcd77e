package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.support.v4.media.b_2;
import j0.g_2;
import ri.d_2;
import ri.i_2;
import util.StringFormatter;

/**
 * This class has the same shape as ChannelResultHandler, but its kind values map to different
 * requests. The listener only ever receives "ok" or "failed" for channelId.
 */
public final class IndicationResultHandler implements d_2, i_2 {
    // Selects which channel request this callback reports on.
    public final int kind;
    public final String channelId;
    public final BleMultiChannelConnection.InternalBleManager client;

    public IndicationResultHandler(String channelId, BleMultiChannelConnection.InternalBleManager client, int i) {
        this.kind = i;
        this.channelId = channelId;
        this.client = client;
    }

    /**
     * Kind 0 reports a failed indication enable. Every other kind is logged as a failed write. The
     * response code is ignored, so any failure code gives "failed".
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
                BleMultiChannelConnection.InternalBleManager.LOG.log("Failed to enable OnChangeIndication " + channelId);
                client.operationListener.invoke(channelId, "failed");
                return;
            default:
                String channelId2 = this.channelId;
                BleMultiChannelConnection.InternalBleManager client2 = this.client;
                g_2.k(channelId2, "$channelId");
                g_2.k(client2, "this$0");
                g_2.k(device, "device");
                BleMultiChannelConnection.InternalBleManager.LOG.log("Failed to write " + channelId2);
                client2.operationListener.invoke(channelId2, "failed");
                return;
        }
    }

    /**
     * Kind 1 reports a sent read. Every other kind, including 0, is logged as a sent write.
     */
    @Override
    public void f(BluetoothDevice device) {
        switch (this.kind) {
            case 1:
                String channelId = this.channelId;
                BleMultiChannelConnection.InternalBleManager client = this.client;
                b_2.b(channelId, "$channelId", client, "this$0", device, "it");
                BleMultiChannelConnection.InternalBleManager.LOG.log(StringFormatter.format("Read command sent ", channelId));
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
