/*
 * Receives start and stop notifications, each carrying the BleDeviceData involved.
 */
package usb.io;

import ble.BleDeviceData;

public interface StateListener
{
    void onStarted(BleDeviceData ctrl);
    void onStopped(BleDeviceData ctrl);
}
