/*
 * Two-state switch enum; declaration order gives OFF ordinal 0 and ON ordinal 1.
 */
package device.protocol2;

public enum OnOff {
   OFF,
   ON
}
