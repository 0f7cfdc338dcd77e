package device.protocol;

/**
 * Possible values to set to turn an option ON and OFF.
 */
public enum Toggle {
    /** Off state */
    OFF,

    /** On state */
    ON
}
