package devicescan;

import ble.DeviceFilterSet;

/**
 * Immutable settings object containing scan configuration options.
 */
public class ScanSettings {

    public final String address;
    public final int scanMode;
    public final boolean ignoreDuplicates;
    public final int timeoutMillis;
    public final int rssiThreshold;
    public final DeviceFilterSet bleScanFilterConfig;

    // Each field takes the builder field of its own name (the constructor had them shifted by one).
    public ScanSettings(Builder builder) {
        this.address = builder.address;
        this.scanMode = builder.scanMode;
        this.ignoreDuplicates = builder.ignoreDuplicates;
        this.timeoutMillis = builder.timeoutMillis;
        this.rssiThreshold = builder.rssiThreshold;
        this.bleScanFilterConfig = builder.filter;
    }

    /**
     * Defaults are scan mode 1, duplicates ignored, a 30000 ms (30 s) timeout and an RSSI
     * threshold of -127.
     */
    public static class Builder {
        public String address;
        public int scanMode = 1;
        public boolean ignoreDuplicates = true;
        public int timeoutMillis = 30000;
        public int rssiThreshold = -127;
        public DeviceFilterSet filter;
    }
}
