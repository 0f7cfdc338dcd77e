/*
 * Lists four priority levels without codes; ordinals run from NONE at 0 to HIGH_PRIORITY at 3.
 */
package device.protocol2;

public enum AlertPriorityLevel {
   NONE,
   LOW_PRIORITY,
   MEDIUM_PRIORITY,
   HIGH_PRIORITY
}
