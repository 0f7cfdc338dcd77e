/*
 * Maps monitoring inactive and active to codes 0 and 1.
 */
package device.protocol2;

public enum MonitoringState {
   INACTIVE(0),
   ACTIVE(1);

   public int value;

   private MonitoringState(int value) {
      this.value = value;
   }
}
