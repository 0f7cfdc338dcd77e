/*
 * Lists system failure kinds with codes 0 to 12, passed to a constructor that keeps none; since
 * the codes follow declaration order, ordinal() equals each listed code.
 */
package device.protocol2;

public enum SystemFailureCode {
   NO_FAILURE(0),
   FLASH_CHECKSUM_FAILURE(1),
   HARDWARE_INITIALIZATION_FAILURE(2),
   MISSING_FT_DATA(3),
   WATCHDOG_FAILURE(4),
   SENSOR_FAILURE(5),
   ADC_ANALOG_VOLTAGE_DIAGNOSTIC_FAILURE(6),
   SYSTEM_VOLTAGE_DIAGNOSTIC_FAILURE(7),
   BATTERY_VOLTAGE_DIAGNOSTIC_FAILURE(8),
   DSP_RAW_QUEUE_OVERRUN(9),
   ADC_COM_FAILURE(10),
   DATABASE_FAILURE(11),
   INVALID_MASTER_CONTROL_STATE(12);

   private SystemFailureCode(int code) {
   }
}
