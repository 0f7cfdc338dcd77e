// Stand-in for usb-serial-for-android (com.hoho.android.usbserial.util.SerialInputOutputManager):
// a Runnable that reads the driver in a loop and hands the bytes to its Listener.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import java.io.IOException;

public class SerialInputOutputManager implements Runnable {
    private static final int READ_WAIT_MILLIS = 200;
    private static final int BUFSIZ = 4096;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);

        /** Project addition: a read that ended by timeout with an exception. */
        void onTimeOut(Exception e);
    }

    private final UsbSerialDriver mDriver;
    private final Listener mListener;
    private volatile boolean mRunning;

    public SerialInputOutputManager(UsbSerialDriver driver, Listener listener) {
        mDriver = driver;
        mListener = listener;
    }

    public void stop() {
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        mRunning = true;
        byte[] buffer = new byte[BUFSIZ];
        try {
            while (mRunning) {
                int len = mDriver.read(buffer, READ_WAIT_MILLIS);
                if (len > 0 && mListener != null) {
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 0, data, 0, len);
                    mListener.onNewData(data);
                }
            }
        } catch (IOException e) {
            if (mListener != null) mListener.onRunError(e);
        } finally {
            mRunning = false;
        }
    }
}
