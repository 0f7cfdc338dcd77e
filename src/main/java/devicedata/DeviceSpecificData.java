package devicedata;

/**
 * Device-specific advertisement bytes of a Firecrown/Centroid device, stored in ScanResultData.extras
 * (written from BleDeviceScanner/FirecrownDataFilter.populateDevice): the first byte as value, and
 * bytes 1 and 2 as LED values when the advertisement carries at least three bytes (else null).
 */
public final class DeviceSpecificData {
    public final byte value;
    public final byte[] ledsValues;

    public DeviceSpecificData(byte value, byte[] ledsValues) {
        this.value = value;
        this.ledsValues = ledsValues;
    }
}
