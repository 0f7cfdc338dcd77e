/*
 * Two power states; unlike OnOff, here ON has ordinal 0 and OFF has ordinal 1.
 */
package device.protocol2;

public enum PowerState {
   ON,
   OFF
}
