/*
 * Lists five averaging modes with no codes; ordinals run 0 to 4.
 */
package device.protocol2;

public enum AveragingMode {
   NO_AVERAGING,
   FAST,
   MEDIUM,
   SLOW,
   TRENDING
}
