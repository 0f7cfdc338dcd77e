/*
 * Maps sensor exception kinds to one-byte codes.
 */
package device.protocol2;

public enum SensorExceptionType {
   NONE((byte) 0x00),
   SENSOR_EXCEPTION((byte) 0x01),
   SENSOR_BATTERY((byte) 0x02),
   FUNC_SPO2((byte) 0x40),
   /**
    * The cast wraps 0x80 to -128, as Java bytes are signed; likewise ALL stores -1.
    */
   CONNECTION_MONITORING((byte) 0x80),
   PR((byte) 0x41),
   PI((byte) 0x42),
   PVI((byte) 0x43),
   RRP((byte) 0x44),
   ALL((byte) 0xFF);

   public final byte value;

   private SensorExceptionType(byte value) {
      this.value = value;
   }
}
