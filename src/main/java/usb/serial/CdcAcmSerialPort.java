/*
 * Drives a CDC-ACM serial device over Android's USB host API. open picks the control and data
 * interfaces and the data interface's bulk IN and OUT endpoints, so it must succeed before read or
 * write can use them. read and write move bytes over those endpoints, each under its own lock, so
 * one read and one write can run at once but two reads never share the read buffer. setParameters
 * and setDtr send class requests to the control interface.
 */
package usb.serial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

/**
 * A CDC-ACM serial port over Android's USB host API (DriverType.CDC_ACM): bulk endpoints of the data
 * interface, SET_LINE_CODING and SET_CONTROL_LINE_STATE on the control interface.
 */
public class CdcAcmSerialPort extends UsbSerialPort {
    /**
     * With USB_TYPE_CLASS at 0x20 this is bmRequestType 0x21: a host-to-device class request to an
     * interface.
     */
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;

    private UsbInterface controlInterface;
    private UsbInterface dataInterface;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;
    private boolean dtr;

    public CdcAcmSerialPort(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }

    @Override
    public void open() throws IOException {
        // The first communications-class interface becomes the control interface. Any other
        // interface with two or more endpoints becomes the data interface, and the last such one
        // wins.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && controlInterface == null) {
                controlInterface = intf;
            } else if (intf.getEndpointCount() >= 2) {
                dataInterface = intf;
            }
        }
        // Only the data interface is claimed, with force set so that a kernel driver holding it is
        // detached.
        if (dataInterface == null || !connection.claimInterface(dataInterface, true)) {
            throw new IOException("Could not claim data interface");
        }
        for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = dataInterface.getEndpoint(i);
            // Non-bulk endpoints are skipped. Among the bulk ones, IN becomes the read endpoint
            // and any other becomes the write endpoint.
            if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (ep.getDirection() == UsbConstants.USB_DIR_IN) readEndpoint = ep;
            else writeEndpoint = ep;
        }
        if (readEndpoint == null || writeEndpoint == null) {
            throw new IOException("No bulk endpoints");
        }
    }

    @Override
    public void close() {
        connection.close();
    }

    @Override
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        synchronized (readLock) {
            int n = connection.bulkTransfer(readEndpoint, readBuffer, Math.min(dest.length, readBuffer.length), timeoutMillis);
            // A timeout and a transfer error both come back as 0, so IoManager's loop simply polls
            // again.
            if (n <= 0) return 0;
            System.arraycopy(readBuffer, 0, dest, 0, n);
            return n;
        }
    }

    /** UsbSerialConnection.send passes the byte count as the second argument. */
    @Override
    public int write(byte[] src, int length) throws IOException {
        synchronized (writeLock) {
            // A short write returns the smaller count without throwing. Only a negative result,
            // after up to 1000 ms, becomes an IOException.
            int n = connection.bulkTransfer(writeEndpoint, src, Math.min(length, src.length), 1000);
            if (n < 0) throw new IOException("Error writing " + length + " bytes");
            return n;
        }
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte stop = (byte) (stopBits == 2 ? 2 : stopBits == 3 ? 1 : 0);
        // Line coding is the baud rate in four bytes, least significant first, then stop bits,
        // parity and data bits. For example, 115200 (0x0001C200) is sent as 00 C2 01 00.
        byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                stop, (byte) parity, (byte) dataBits};
        control(SET_LINE_CODING, 0, coding);
    }

    @Override
    public void setDtr(boolean value) {
        dtr = value;
        // DTR is bit 0 of the value, so each call also sends RTS (bit 1) as 0.
        control(SET_CONTROL_LINE_STATE, dtr ? 1 : 0, null);
    }

    private int control(int request, int value, byte[] buf) {
        // Without a control interface the request goes to interface 0.
        int index = controlInterface != null ? controlInterface.getId() : 0;
        return connection.controlTransfer(USB_RT_ACM, request, value, index, buf, buf != null ? buf.length : 0, 5000);
    }
}
