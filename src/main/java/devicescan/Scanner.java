package devicescan;

/**
 * Shared by BleScanner and UsbScanner so callers can start and stop either transport alike.
 */
public interface Scanner {

    /**
     * Starts scanning for supported devices
     *
     * @return true if scan started, otherwise false
     */
    boolean startScan();

    /**
     * Stops  scanning for supported devices
     *
     * @return true if scan finished, otherwise false
     */
    boolean stopScan();
}
