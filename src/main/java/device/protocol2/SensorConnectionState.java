/*
 * Maps sensor connection states to codes 0 to 5, each equal to its ordinal.
 */
package device.protocol2;

public enum SensorConnectionState {
   SENSOR_UNCONFIGURED(0),
   SCANNING_FOR_SENSOR(1),
   DISCONNECTED(2),
   RECONNECTING(3),
   CONNECTED(4),
   SENSOR_FAULT(5);

   public final int value;

   private SensorConnectionState(int value) {
      this.value = value;
   }
}
