/*
 * A base for USB serial port drivers that holds the device, its connection, two lock objects and
 * 16 KiB read and write buffers. Subclasses supply opening, closing, reading, writing and line
 * settings.
 */
package usb.serial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public abstract class UsbSerialPort {
    public final UsbDevice device;
    public final UsbDeviceConnection connection;

    /**
     * Separate lock objects let subclasses serialize reads and writes independently of each other.
     */
    public final Object readLock = new Object();
    public final Object writeLock = new Object();

    public byte[] readBuffer;
    public byte[] writeBuffer;

    public UsbSerialPort(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;

        readBuffer = new byte[16384];
        writeBuffer = new byte[16384];
    }

    public abstract void open() throws IOException;

    public abstract void close();

    public abstract int read(byte[] dest, int timeoutMillis) throws IOException;

    public abstract int write(byte[] src, int timeoutMillis) throws IOException;


    public abstract void setParameters(int baudRate, int dataBits, int stopBits, int parity)
            throws IOException;

    /**
     * Does nothing by default; a driver that supports DTR overrides it.
     */
    public void setDtr(boolean value) {
    }

}
