/*
 * Runnable that carries one USB permission answer to a scanner's listener. UsbScanner posts it to
 * the main thread, so onDevicePermissionResult runs there. It receives the device and granted flag
 * fixed when the task was built.
 */
package devicescan;

import android.hardware.usb.UsbDevice;

public final class PermissionResultTask implements Runnable {
    public final UsbScanner scanner;
    public final UsbDevice device;
    public final boolean granted;

    @Override
    public final void run() {
        UsbScanner usbScanner = this.scanner;
        UsbDevice usbDevice = this.device;
        boolean granted = this.granted;
        usbScanner.listener.onDevicePermissionResult(usbDevice, granted);
    }

    public PermissionResultTask(UsbScanner usbScanner, UsbDevice usbDevice, boolean granted) {
        this.scanner = usbScanner;
        this.device = usbDevice;
        this.granted = granted;
    }
}
