/*
 * Callback for Bluetooth availability, reporting scan readiness or the radio, location or hardware
 * condition that blocks it, plus a scan timeout.
 */
package devicescan;

public interface BleStateListener {

    void onBLEStateChanged(BleState state);

    void onScanTimeout();

    enum BleState {
        BLUETOOTH_READY, BLUETOOTH_DISABLED, LOCATION_DISABLED, BLUETOOTH_NOT_SUPPORTED, BLUETOOTH_BLE_NOT_SUPPORTED
    }

}
