package device.protocol;

/**
 * Enumeration that represents the power states of the sensor.
 */
public enum PowerState {

    /** The device is turned on */
    ON,

    /** The device is turned off */
    OFF
}
