/*
 * Implements the Scanner start/stop contract for Bluetooth LE. It holds a shared tagged logger and
 * fields for a DeviceListener and a BleStateListener.
 */
package devicescan;

import android.annotation.SuppressLint;

import app.log.TaggedLogger;

public class BleScanner implements Scanner {
    public static final TaggedLogger LOG = new TaggedLogger("BLEScanner");

    public DeviceListener listener;
    public BleStateListener stateListener;

    @Override
    @SuppressLint("MissingPermission")
    public boolean startScan() {
        throw null;
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean stopScan() {
        throw null;
    }
}
