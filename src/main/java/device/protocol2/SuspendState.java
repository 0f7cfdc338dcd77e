/*
 * Maps not-suspended and suspended to codes 0 and 1; fromValue scans both constants and returns
 * null for any other code, e.g. 2.
 */
package device.protocol2;

public enum SuspendState {
   NOT_SUSPENDED(0),
   SUSPENDED(1);

   public final int value;

   private SuspendState(int value) {
      this.value = value;
   }

   public static SuspendState fromValue(int value) {
      for (SuspendState suspendState : SuspendState.values()) {
         if (suspendState.value == value) {
            return suspendState;
         }
      }
      return null;
   }
}
