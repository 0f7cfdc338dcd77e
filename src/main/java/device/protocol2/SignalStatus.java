/*
 * Maps signal states to codes 0, 1, 4 and 16; fromValue matches codes exactly, so a combined code
 * such as 5 returns null.
 */
package device.protocol2;

public enum SignalStatus {
   NONE(0),
   LOW(1),
   INVALID(4),
   STARTUP_STATE(16);

   public int value;

   private SignalStatus(int value) {
      this.value = value;
   }

   public static SignalStatus fromValue(int value) {
      for (SignalStatus type : SignalStatus.values()) {
         if (type.value == value) {
            return type;
         }
      }

      return null;
   }
}
