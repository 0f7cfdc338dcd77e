/*
 * Maps alert states to int codes 0 to 4, with lookup by code.
 */
package device.protocol2;

public enum AlertStatus {
   NONE(0),
   ACKNOWLEDGED(1),
   DELAYED(2),
   SUSPENDED(3),
   VIOLATION_ACTIVE(4);

   public final int value;

   private AlertStatus(int value) {
      this.value = value;
   }

   public static AlertStatus fromValue(int value) {
      AlertStatus[] values = AlertStatus.values();

      for (AlertStatus alertStatus : values) {
         if (alertStatus.value == value) {
            return alertStatus;
         }
      }

      // Reached when no constant matches, e.g. code 5 or -1, so callers must handle null.
      return null;
   }
}
