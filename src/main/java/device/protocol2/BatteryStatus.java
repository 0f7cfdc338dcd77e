/*
 * Maps battery states to hex codes 0x00 to 0x04, read through the public value field.
 */
package device.protocol2;

public enum BatteryStatus {
   NORMAL(0x00),
   BATTERY_LOW_WARNING(0x01),
   DEPLETED_BATTERY(0x02),
   BATTERY_SUFFOCATION_WARNING(0x03),
   SUFFOCATED_BATTERY(0x04);

   public int value;

   private BatteryStatus(int value) {
      this.value = value;
   }
}
