// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, v0.1 API): acquire() gives a driver for
// a device the app may open (the real library probes per chip; here every device gets the CDC-ACM driver).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public final class UsbSerialProber {
    private UsbSerialProber() {
    }

    /** A driver for the device, or null without a device or permission. */
    public static UsbSerialDriver acquire(UsbManager manager, UsbDevice device) {
        if (manager == null || device == null || !manager.hasPermission(device)) {
            return null;
        }
        return new CdcAcmSerialDriver(manager, device);
    }
}
