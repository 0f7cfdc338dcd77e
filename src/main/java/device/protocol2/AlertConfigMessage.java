/*
 * Wraps a list of alert configuration sets; the constructor stores only that list reference, as
 * given.
 */
package device.protocol2;

import java.util.List;

public class AlertConfigMessage {
   public final List<AlertConfigSet> alertConfigSets;

   public AlertConfigMessage(short msgID, SensorExceptionType sensorException, byte count, List<AlertConfigSet> alertConfigSet) {
      this.alertConfigSets = alertConfigSet;
   }
}
