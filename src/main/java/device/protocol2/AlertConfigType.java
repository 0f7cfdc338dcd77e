/*
 * Lists alert configuration types; the byte each constant passes is not stored and repeats across
 * constants, so only name and ordinal distinguish them.
 */
package device.protocol2;

public enum AlertConfigType {
   SENSOR_OFF((byte) 0),
   SENSOR_DEFECTIVE((byte) 1),
   OBSTRUCTED_BATTERY_PORTS((byte) 0),
   LOW_BATTERY((byte) 1),
   DEPLETED_BATTERY((byte) 2),
   HIGH_LIMIT((byte) 0),
   LOW_LIMIT((byte) 1),
   INVALID_PARAMETER((byte) 2),
   SERVER_DISCONNECTED((byte) 0),
   SENSOR_DISCONNECTED((byte) 1),
   AUDIBLE_SENSOR_ALERT_INTERRUPTED((byte) 2);

   private AlertConfigType(byte value) {

   }
}
