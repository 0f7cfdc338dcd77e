package link;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import no.nordicsemi.android.ble.o0_2;
import no.nordicsemi.android.support.v18.scanner.b_2$b_3$a;

import callback.ResultListener;
import scan.ScanResult2;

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
            case 1:
                o0_2 request = (o0_2) this.target;
                BluetoothDevice device = (BluetoothDevice) this.payload;
                int status = this.argument;
                final ResultListener listener = request.h;
                if (listener != null) {
                    // The callback's exceptions are logged so they don't escape run.
                    try {
                        listener.onFailed(device, status);
                    } catch (Throwable e) {
                        Log.e("o0", "Exception in Fail callback", e);
                    }
                }
                break;
            // Every kind other than 0 and 1 lands here.
            default:
                b_2$b_3$a scanCallback = (b_2$b_3$a) this.target;
                ScanResult scanResult = (ScanResult) this.payload;
                int callbackType = this.argument;
                int i = b_2$b_3$a.c;
                Objects.requireNonNull(scanCallback);
                ScanResult2 nwScanResult = ((no.nordicsemi.android.support.v18.scanner.b_2) no.nordicsemi.android.support.v18.scanner.a_2.a())
                        .e(scanResult);
                scanCallback.this$0.b(callbackType, nwScanResult);
        }
    }
}
