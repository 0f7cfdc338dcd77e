/*
 * Lists three probe detection modes without codes; ordinals run 0 to 2.
 */
package device.protocol2;

public enum ProbeDetectionMode {
   MAXIMUM,
   NORMAL,
   ADAPTIVE_PROBE_OFF_DETECTION
}
