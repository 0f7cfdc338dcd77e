/*
 * A plain on/off state with no transitional values.
 */
package device.ble;

public enum SwitchState {
    ON,
    OFF;

}
