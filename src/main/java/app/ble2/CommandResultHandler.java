/*
 * Reports the result of one channel request to the owning BLE manager when the Nordic BLE library
 * calls back. Each callback switches on kind to pick a log message and logs it with the channel id
 * through the manager's static logger. It then passes the channel id and "failed" or "ok" to
 * onOperationCallback. Failure and success use separate kind tables; kind 4, for example, logs a
 * failed read on failure and "Read command sent" on success.
 */
package app.ble2;

import lg.BLENordicMultiChannelConnection;

import android.bluetooth.BluetoothDevice;
import kotlin.jvm.internal.Intrinsics;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;

/**
 * Implements both library callback interfaces so one object can be registered for a request's
 * success and its failure.
 */
public final class CommandResultHandler implements SuccessCallback, FailCallback {
    // Selects which channel request this callback reports on.
    public final int kind;
    /**
     * Appears in every log line and is the first argument to onOperationCallback.
     */
    public final String channelId;
    public final BLENordicMultiChannelConnection.InternalBLEManager client;

    /**
     * No checks run here; a null channelId or client surfaces only when a callback fires and
     * checkNotNullParameter throws.
     */
    public CommandResultHandler(String channelId, BLENordicMultiChannelConnection.InternalBLEManager client, int i) {
        this.kind = i;
        this.channelId = channelId;
        this.client = client;
    }

    @Override
    public void onRequestFailed(BluetoothDevice device, int responseCode) {
        // Kind 1 means a failed notification disable, 4 a failed read, and any other value, 0 and
        // 2 included, a failed write.
        switch (this.kind) {
            case 1:
                String channelId = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client = this.client;
                // All three checks run before logging, so a null argument throws and the manager
                // gets no "failed" report.
                Intrinsics.checkNotNullParameter(channelId, "$channelId"); Intrinsics.checkNotNullParameter(client, "this$0"); Intrinsics.checkNotNullParameter(device, "device");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log(("Failed to disable OnChangeNotification " + channelId));
                client.onOperationCallback.invoke(channelId, "failed");
                return;
            case 4:
                String channelId2 = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client2 = this.client;
                Intrinsics.checkNotNullParameter(channelId2, "$channelId"); Intrinsics.checkNotNullParameter(client2, "this$0"); Intrinsics.checkNotNullParameter(device, "device");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log(("Failed to read " + channelId2));
                client2.onOperationCallback.invoke(channelId2, "failed");
                return;
            default:
                String channelId3 = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client3 = this.client;
                Intrinsics.checkNotNullParameter(channelId3, "$channelId"); Intrinsics.checkNotNullParameter(client3, "this$0"); Intrinsics.checkNotNullParameter(device, "device");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log(("Failed to write " + channelId3));
                client3.onOperationCallback.invoke(channelId3, "failed");
                return;
        }
    }

    @Override
    public void onRequestCompleted(BluetoothDevice device) {
        // Kind 0 reports notification enabled and 2 notification disabled; every other kind, such
        // as 1 or 4, logs "Read command sent".
        switch (this.kind) {
            case 0:
                String channelId = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client = this.client;
                Intrinsics.checkNotNullParameter(channelId, "$channelId");
                Intrinsics.checkNotNullParameter(client, "this$0");
                // The device is checked under the name "it" here and "device" on the failure path;
                // only the exception text differs.
                Intrinsics.checkNotNullParameter(device, "it");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log("OnChangeNotification enabled " + channelId);
                client.onOperationCallback.invoke(channelId, "ok");
                return;
            case 2:
                String channelId2 = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client2 = this.client;
                Intrinsics.checkNotNullParameter(channelId2, "$channelId");
                Intrinsics.checkNotNullParameter(client2, "this$0");
                Intrinsics.checkNotNullParameter(device, "it");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log("OnChangeNotification disabled " + channelId2);
                client2.onOperationCallback.invoke(channelId2, "ok");
                return;
            default:
                String channelId3 = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client3 = this.client;
                Intrinsics.checkNotNullParameter(channelId3, "$channelId");
                Intrinsics.checkNotNullParameter(client3, "this$0");
                Intrinsics.checkNotNullParameter(device, "it");
                // Example: kind 4 with channel "a" logs "Read command sent a" and calls
                // onOperationCallback("a", "ok").
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log("Read command sent " + channelId3);
                client3.onOperationCallback.invoke(channelId3, "ok");
                return;
        }
    }
}
