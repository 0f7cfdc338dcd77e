/*
 * Two speed modes without codes; NORMAL has ordinal 0, FAST has ordinal 1.
 */
package device.protocol2;

public enum SpeedMode {
   NORMAL,
   FAST
}
