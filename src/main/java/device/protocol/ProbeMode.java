package device.protocol;

/**
 * Possible probe modes of the sensor.
 */
public enum ProbeMode {
    /** Maximum */
    MAXIMUM,

    /** Normal */
    NORMAL,

    /** Adaptive probe-off detection */
    ADAPTIVE_PROBE_OFF_DETECTION
}
