/*
 * Single-constant enum; OFF is its only value, with ordinal 0.
 */
package device.protocol2;

public enum OffState {
   OFF;
}
