/*
 * Maps alert priorities to codes 0 to 3; fromValue scans the constants, so fromValue(2) gives
 * MEDIUM_PRIORITY and an unlisted code such as 4 gives null.
 */
package device.protocol2;

public enum AlertPriority {
   NONE(0),
   LOW_PRIORITY(1),
   MEDIUM_PRIORITY(2),
   HIGH_PRIORITY(3);

   public final int value;

   private AlertPriority(int value) {
      this.value = value;
   }

   public static AlertPriority fromValue(int value) {
      for (AlertPriority type : AlertPriority.values()) {
         if (type.value == value) {
            return type;
         }
      }

      return null;
   }
}
