/*
 * Two respiration filter choices; filtered out has ordinal 0, included has ordinal 1.
 */
package device.protocol2;

public enum RespirationSignalFilter {
   RESPIRATION_SIGNAL_FILTERED_OUT,
   RESPIRATION_SIGNAL_INCLUDED;
}
