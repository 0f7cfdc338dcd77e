/*
 * Lists sensor failures; codes aren't kept, so MEMORY_FAILURE's ordinal is 3, not 6.
 */
package device.protocol2;

public enum SensorFailureCode {
   NO_FAILURE(0),
   OPEN_LED(1),
   SHORTED_LED(2),
   MEMORY_FAILURE(6),
   INVALID_SITE_ID(8);

   SensorFailureCode(int code) {}
}
