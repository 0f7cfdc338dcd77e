/*
 * Carries one channel request's outcome from the Nordic BLE library to the owning manager. It logs
 * a kind-specific message with the channel id, then calls onOperationCallback with the id and
 * "failed" or "ok". Each side has only two outcomes. On failure, kind 0 means an indication enable
 * and anything else a write; on success, kind 1 means a read was sent and anything else a write.
 */
package app.ble2;

import lg.BLENordicMultiChannelConnection;

import android.bluetooth.BluetoothDevice;
import kotlin.jvm.internal.Intrinsics;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;

public final class IndicationResultHandler implements FailCallback, SuccessCallback {
    // Selects which channel request this callback reports on.
    public final int kind;
    /**
     * Used both in the log text and as the key handed to onOperationCallback.
     */
    public final String channelId;
    public final BLENordicMultiChannelConnection.InternalBLEManager client;

    /**
     * Stores the three values unchecked; kind is the last constructor argument.
     */
    public IndicationResultHandler(String channelId, BLENordicMultiChannelConnection.InternalBLEManager client, int i) {
        this.kind = i;
        this.channelId = channelId;
        this.client = client;
    }

    @Override
    public void onRequestFailed(BluetoothDevice device, int responseCode) {
        switch (this.kind) {
            case 0:
                String channelId = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client = this.client;
                // These throw if any value is null, before the log call, so no "failed" report
                // reaches the manager in that case.
                Intrinsics.checkNotNullParameter(channelId, "$channelId");
                Intrinsics.checkNotNullParameter(client, "this$0");
                Intrinsics.checkNotNullParameter(device, "device");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log("Failed to enable OnChangeIndication " + channelId);
                client.onOperationCallback.invoke(channelId, "failed");
                return;
            // Any kind other than 0, such as 1, lands here and is reported as a failed write.
            default:
                String channelId2 = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client2 = this.client;
                Intrinsics.checkNotNullParameter(channelId2, "$channelId");
                Intrinsics.checkNotNullParameter(client2, "this$0");
                Intrinsics.checkNotNullParameter(device, "device");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log("Failed to write " + channelId2);
                client2.onOperationCallback.invoke(channelId2, "failed");
                return;
        }
    }

    @Override
    public void onRequestCompleted(BluetoothDevice device) {
        // Example: kind 0 with channel "x" logs "Wrote command sent x" on success but "Failed to
        // enable OnChangeIndication x" on failure.
        switch (this.kind) {
            case 1:
                String channelId = this.channelId;
                BLENordicMultiChannelConnection.InternalBLEManager client = this.client;
                Intrinsics.checkNotNullParameter(channelId, "$channelId"); Intrinsics.checkNotNullParameter(client, "this$0"); Intrinsics.checkNotNullParameter(device, "it");
                BLENordicMultiChannelConnection.InternalBLEManager.logger.log(("Read command sent " + channelId));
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
