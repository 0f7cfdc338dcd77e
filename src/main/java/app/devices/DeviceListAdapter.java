package app.devices;

import ble.BleDeviceData;

/**
 * The BLE device list's adapter, lost in the first commit; only the member its caller names is
 * here: the row click listener (DataSettingsClickListener's device-row kind reports a tapped
 * device to it).
 */
public final class DeviceListAdapter {

    /** Receives the device of a tapped row. */
    public interface ClickListener {
        void onDeviceClicked(BleDeviceData device);
    }
}
