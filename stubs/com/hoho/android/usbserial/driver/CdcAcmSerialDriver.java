// Stand-in for usb-serial-for-android (com.hoho.android.usbserial): a small CDC-ACM driver over
// Android's USB host API (claim the data interface, bulk in/out endpoints, SET_LINE_CODING).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import java.io.IOException;

public class CdcAcmSerialDriver extends UsbSerialDriver {
    private static final int SET_LINE_CODING = 0x20;
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01;

    private final UsbManager mManager;
    private UsbDeviceConnection mConnection;
    private UsbInterface mControlInterface;
    private UsbInterface mDataInterface;
    private UsbEndpoint mReadEndpoint;
    private UsbEndpoint mWriteEndpoint;

    public CdcAcmSerialDriver(UsbManager manager, UsbDevice device) {
        super(device);
        mManager = manager;
    }

    @Override
    public void open() throws IOException {
        mConnection = mManager.openDevice(mDevice);
        if (mConnection == null) {
            throw new IOException("could not open device");
        }
        for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
            UsbInterface intf = mDevice.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && mControlInterface == null) {
                mControlInterface = intf;
            } else if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA || intf.getEndpointCount() >= 2) {
                mDataInterface = intf;
            }
        }
        if (mDataInterface == null) {
            throw new IOException("no data interface");
        }
        // Only the data interface is claimed here, whereas the library claims the control
        // interface as well. Any interface with two or more endpoints is also taken as the data
        // interface.
        if (!mConnection.claimInterface(mDataInterface, true)) {
            throw new IOException("could not claim data interface");
        }
        for (int i = 0; i < mDataInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mDataInterface.getEndpoint(i);
            if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (ep.getDirection() == UsbConstants.USB_DIR_IN) mReadEndpoint = ep;
            else mWriteEndpoint = ep;
        }
    }

    @Override
    public void close() throws IOException {
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
    }

    @Override
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (mConnection == null || mReadEndpoint == null) throw new IOException("not open");
        int n = mConnection.bulkTransfer(mReadEndpoint, dest, dest.length, timeoutMillis);
        return Math.max(n, 0);
    }

    @Override
    public int write(byte[] src, int timeoutMillis) throws IOException {
        if (mConnection == null || mWriteEndpoint == null) throw new IOException("not open");
        // The library sends the caller's timeout and loops until every byte is written. This stub
        // raises the timeout to at least 1000 ms and makes a single bulk transfer, returning
        // however many bytes that transfer took.
        int n = mConnection.bulkTransfer(mWriteEndpoint, src, src.length, Math.max(timeoutMillis, 1000));
        if (n < 0) throw new IOException("write failed");
        return n;
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        if (mConnection == null) throw new IOException("not open");
        byte stop = (byte) (stopBits == STOPBITS_2 ? 2 : stopBits == STOPBITS_1_5 ? 1 : 0);
        byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                stop, (byte) parity, (byte) dataBits};
        int index = mControlInterface != null ? mControlInterface.getId() : 0;
        mConnection.controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0, index, coding, coding.length, 5000);
    }
}
