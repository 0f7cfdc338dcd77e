// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, old v0.1 API), which no registry serves.
// Only the members the project calls (harrier USBConnection, library MSBoard); the working driver is
// CdcAcmSerialDriver over Android's USB host API.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import java.io.IOException;

public abstract class UsbSerialDriver {
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_1_5 = 3;
    public static final int STOPBITS_2 = 2;
    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;

    protected final UsbDevice mDevice;

    protected UsbSerialDriver(UsbDevice device) {
        mDevice = device;
    }

    public final UsbDevice getDevice() {
        return mDevice;
    }

    public abstract void open() throws IOException;

    public abstract void close() throws IOException;

    /** Reads into dest; returns the number of bytes read (0 on timeout). */
    public abstract int read(byte[] dest, int timeoutMillis) throws IOException;

    /** Writes src; the second argument is a timeout in the library (callers pass the length). */
    public abstract int write(byte[] src, int timeoutMillis) throws IOException;

    public abstract void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** Power to the device: a no-op for CDC-ACM adapters. */
    public void providePower(boolean on) throws IOException {
    }
}
