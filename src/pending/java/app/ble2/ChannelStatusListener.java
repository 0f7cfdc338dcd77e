package app.ble2;

import android.bluetooth.BluetoothDevice;
import ri.f_2;

public final class ChannelStatusListener implements f_2 {
    public final BleMultiChannelConnection.InternalBleManager client;

    /**
     * Each call overwrites client.mtuSize with the reported value, unchecked.
     */
    @Override
    public final void a(BluetoothDevice device, int status) {
        this.client.mtuSize = status;
    }

    public ChannelStatusListener(BleMultiChannelConnection.InternalBleManager client) {
        this.client = client;
    }
}
