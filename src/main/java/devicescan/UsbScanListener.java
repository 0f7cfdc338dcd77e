/*
 * Callbacks from UsbScanner for a supported device being attached or removed, the user's
 * permission answer, a scan timeout, and scan errors such as missing USB host support.
 */
package devicescan;

import android.hardware.usb.UsbDevice;

public interface UsbScanListener {

    void onSupportedDeviceAttached(UsbDevice device);

    void onSupportedDeviceRemoved(UsbDevice device);

    void onDevicePermissionResult(UsbDevice device, boolean granted);

    void onScanTimeout();

    void onScanError(Throwable e);

}
