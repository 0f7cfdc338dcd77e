/*
 * Maps device states to codes 0 to 5, each matching its ordinal, with no lookup by code.
 */
package device.protocol2;

public enum DeviceState {
   UNCONFIGURED(0),
   MONITORING_INACTIVE(1),
   MONITORING_ACTIVE(2),
   SYSTEM_FAULT(3),
   MANUFACTURING_TEST_MODE(4),
   UPGRADING(5);

   public final int value;

   DeviceState(int value) {
      this.value = value;
   }
}
