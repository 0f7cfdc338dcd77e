package usb.serial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

/**
 * The serial drivers UsbSerialConnection.openDriver tries, in declaration order; probe gives a port for
 * a device the driver can open, or null.
 */
public enum DriverType {
    CDC_ACM {
        @Override
        public UsbSerialPort probe(UsbManager manager, UsbDevice device) {
            if (manager == null || device == null || device.getInterfaceCount() == 0) {
                return null;
            }
            UsbDeviceConnection connection = manager.openDevice(device);
            return connection == null ? null : new CdcAcmSerialPort(device, connection);
        }
    };

    public abstract UsbSerialPort probe(UsbManager manager, UsbDevice device);
}
