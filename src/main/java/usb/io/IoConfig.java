/*
 * Immutable connection settings copied from a mutable Builder: the constructor reads retries,
 * timeout, auto-reconnect flag, filter and listener once, so later edits to the builder leave an
 * existing IoConfig unchanged.
 */
package usb.io;

import ble.BLECharacteristicConfig;
import ble.BleDeviceData;

public class IoConfig {
    public final int retries;
    public final int timeoutMs;
    public final boolean autoReconnect;
    public final BLECharacteristicConfig filter;
    public final BleDeviceData listener;


    public static class Builder {
        /**
         * Defaults apply unless the caller sets them: three retries, timeout -1, auto-reconnect
         * off and no listener.
         */
        public int retries = 3;
        public int timeoutMs = -1;
        public int bufferSize = 10;
        public boolean autoReconnect = false;
        public BLECharacteristicConfig filter;
        public BleDeviceData listener = null;
    }

    public IoConfig(Builder builder) {
        this.retries = builder.retries;
        this.timeoutMs = builder.timeoutMs;
        this.autoReconnect = builder.autoReconnect;
        this.filter = builder.filter;
        this.listener = builder.listener;
    }
}
