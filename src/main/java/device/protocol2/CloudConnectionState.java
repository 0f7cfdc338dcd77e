/*
 * Maps cloud connection states to codes 0 to 6, each equal to its ordinal.
 */
package device.protocol2;

public enum CloudConnectionState {
   UNKNOWN(0),
   IDLE(1),
   CONNECTED(2),
   DISCONNECTED(3),
   ERROR(4),
   INVALID_CA_CERT(5),
   CORRUPTED_CA_CERT(6),;

   public int value;

   private CloudConnectionState(int value) {
      this.value = value;
   }
}
