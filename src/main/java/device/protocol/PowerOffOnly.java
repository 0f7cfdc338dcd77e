package device.protocol;

/**
 * Contains the option for powering off the device.
 */
public enum PowerOffOnly {
    /** The device is turned off */
    OFF
}
