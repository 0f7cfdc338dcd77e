package link;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

// Runs one of several small tasks, selected by kind.
public final class DispatchTask implements Runnable {
    public final int kind;

    public final Object target;

    public final Object payload;

    public final int argument;

    public DispatchTask(Object target, Object payload, int argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SocketConnection connection = (SocketConnection) this.target;
                byte[] buffer = (byte[]) this.payload;
                int length = this.argument;
                Objects.requireNonNull(connection);

                try {
                    OutputStream o = connection.outputStream;
                    // outputStream is null until the reader thread has connected, so earlier sends
                    // are dropped silently.
                    if (o != null) {
                        o.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    // Write errors are only printed and never reach the caller of send.
                    e.printStackTrace();
                }
                break;
            case 3:
                // SocketConnection.retry(): the socket is closed on the serial executor, after any
                // queued writes; the next connect() opens a new one.
                SocketConnection closing = (SocketConnection) this.target;
                try {
                    if (closing.socket != null) {
                        closing.socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                closing.socket = null;
                closing.outputStream = null;
                break;
            // Kinds 1 and 2 are Nordic library bodies that R8 merged here (a request's fail
            // callback, a scan result handed to the user's callback); they are pointed at the
            // libraries' public callback types.
            case 1:
                final FailCallback listener = (FailCallback) this.target;
                BluetoothDevice device = (BluetoothDevice) this.payload;
                int status = this.argument;
                if (listener != null) {
                    // The callback's exceptions are logged so they don't escape run.
                    try {
                        listener.onRequestFailed(device, status);
                    } catch (Throwable e) {
                        Log.e("o0", "Exception in Fail callback", e);
                    }
                }
                break;
            // Every kind other than 0 and 1 lands here.
            default:
                ScanCallback scanCallback = (ScanCallback) this.target;
                ScanResult scanResult = (ScanResult) this.payload;
                int callbackType = this.argument;
                Objects.requireNonNull(scanCallback);
                scanCallback.onScanResult(callbackType, scanResult);
        }
    }
}
