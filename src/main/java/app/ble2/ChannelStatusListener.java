/*
 * Keeps the manager's mtuSize equal to the last MTU the Nordic library reports.
 */
package app.ble2;

import lg.BLENordicMultiChannelConnection;

import android.bluetooth.BluetoothDevice;
import no.nordicsemi.android.ble.callback.MtuCallback;

public final class ChannelStatusListener implements MtuCallback {
    public final BLENordicMultiChannelConnection.InternalBLEManager client;

    @Override
    public final void onMtuChanged(BluetoothDevice device, int status) {
        this.client.mtuSize = status;
    }

    public ChannelStatusListener(BLENordicMultiChannelConnection.InternalBLEManager client) {
        this.client = client;
    }
}
