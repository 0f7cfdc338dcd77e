/*
 * Power states: on, off, and the two transitions between them.
 */
package device.ble;

public enum PowerState {

    ON,
    OFF,
    TURNING_ON,
    TURNING_OFF
}
