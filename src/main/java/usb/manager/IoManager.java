package usb.manager;

import android.util.Log;

import java.io.IOException;

import usb.serial.UsbSerialPort;

/**
 * Reads a USB serial port on its own thread (UsbSerialConnection runs it as "I/O Mgr n") and hands the
 * bytes to its listener. State follows the connection's reading of it: 1 stopped, 2 running,
 * 3 stopping; UsbSerialConnection.disconnect moves a running manager to 3 under its lock and the loop
 * then ends.
 */
public class IoManager implements Runnable {
    public static final String TAG = "IoManager";
    private static final int READ_WAIT_MILLIS = 200;

    /** Receives what the manager reads, on the I/O thread. */
    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    public int state = 1;

    public IoManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public synchronized int getState() {
        return state;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (state != 1) {
                throw new IllegalStateException("Already running");
            }
            state = 2;
        }
        Log.i(TAG, "Running ...");
        try {
            byte[] buffer = new byte[4096];
            while (getState() == 2) {
                int len = port.read(buffer, READ_WAIT_MILLIS);
                if (len > 0 && listener != null) {
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 0, data, 0, len);
                    listener.onNewData(data);
                }
            }
            Log.i(TAG, "Stopping mState=" + getState());
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Run ending due to exception: " + e.getMessage(), e);
            if (listener != null) {
                listener.onRunError(e);
            }
        } finally {
            synchronized (this) {
                state = 1;
            }
            Log.i(TAG, "Stopped");
        }
    }
}
