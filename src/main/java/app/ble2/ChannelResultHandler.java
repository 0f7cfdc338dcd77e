/*
 * Reports the outcome of one request on a named channel back to the owning BLE manager when the
 * Nordic BLE library calls onRequestFailed or onRequestCompleted. Each method switches on kind to
 * pick a log text. It logs that text with the channel id through the manager class's static
 * logger, then passes the id and "failed" or "ok" to onOperationCallback. The two methods map kind
 * to texts independently, so one kind can produce unrelated wording on failure and on success.
 */
package app.ble2;

import lg.BLENordicMultiChannelConnection;

import android.bluetooth.BluetoothDevice;
import kotlin.jvm.internal.Intrinsics;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;

public final class ChannelResultHandler implements FailCallback, SuccessCallback {
    // Selects which channel request this callback reports on.
    public final int kind;
    /**
     * Appended to each log line and passed as the first argument of onOperationCallback, so the
     * receiver can tell which channel finished.
     */
    public final String channelId;
    /**
     * Manager whose onOperationCallback hears each outcome; logging goes through the class's
     * static logger, not this instance.
     */
    public final BLENordicMultiChannelConnection.InternalBLEManager client;

    /**
     * Nothing is validated here; a null channelId or client only surfaces later, when a callback's
     * checkNotNullParameter throws.
     */
    public ChannelResultHandler(String channelId, BLENordicMultiChannelConnection.InternalBLEManager client, int i) {
        this.kind = i;
        this.channelId = channelId;
        this.client = client;
    }

    @Override
    public void onRequestFailed(BluetoothDevice device, int responseCode) {
        // Kind 0 reports a failed notification enable, 2 a failed notification disable, and any
        // other value, 1 included, a failed read.
        switch (this.kind) {
            case 0:
                String channelId = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client = this.client;
                // These checks throw before anything is logged, so a null device means
                // onOperationCallback never hears of the failure.
                Intrinsics.checkNotNullParameter(channelId, "$channelId");
                Intrinsics.checkNotNullParameter(client, "this$0");
                Intrinsics.checkNotNullParameter(device, "device");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log("Failed to enable OnChangeNotification " + channelId);
                client.onOperationCallback.invoke(channelId, "failed");
                return;
            case 2:
                String channelId2 = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client2 = this.client;
                Intrinsics.checkNotNullParameter(channelId2, "$channelId");
                Intrinsics.checkNotNullParameter(client2, "this$0");
                Intrinsics.checkNotNullParameter(device, "device");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log("Failed to disable OnChangeNotification " + channelId2);
                client2.onOperationCallback.invoke(channelId2, "failed");
                return;
            default:
                String channelId3 = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client3 = this.client;
                Intrinsics.checkNotNullParameter(channelId3, "$channelId");
                Intrinsics.checkNotNullParameter(client3, "this$0");
                Intrinsics.checkNotNullParameter(device, "device");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log("Failed to read " + channelId3);
                client3.onOperationCallback.invoke(channelId3, "failed");
                return;
        }
    }

    @Override
    public void onRequestCompleted(BluetoothDevice device) {
        // Example: kind 1 logs "OnChangeIndication enabled" plus the id and sends (id, "ok"); kind
        // 0 or 2 falls to the default and logs "Wrote command sent" instead.
        switch (this.kind) {
            case 1:
                String channelId = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client = this.client;
                Intrinsics.checkNotNullParameter(channelId, "$channelId"); Intrinsics.checkNotNullParameter(client, "this$0"); Intrinsics.checkNotNullParameter(device, "it");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log(("OnChangeIndication enabled " + channelId));
                client.onOperationCallback.invoke(channelId, "ok");
                return;
            default:
                String channelId2 = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client2 = this.client;
                Intrinsics.checkNotNullParameter(channelId2, "$channelId"); Intrinsics.checkNotNullParameter(client2, "this$0"); Intrinsics.checkNotNullParameter(device, "it");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log(("Wrote command sent " + channelId2));
                client2.onOperationCallback.invoke(channelId2, "ok");
                return;
        }
    }
}
