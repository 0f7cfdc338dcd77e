/*
 * Callback pair that reports a supported BLE device appearing or going away, each with its
 * BleDeviceData.
 */
package devicescan;

import ble.BleDeviceData;

public interface DeviceListener {

    void onSupportedDeviceFound(BleDeviceData deviceData);

    void onSupportedDeviceRemoved(BleDeviceData deviceData);

}
