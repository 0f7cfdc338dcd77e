/*
 * Holds one immutable alert report for a parameter: its alert status, suspend countdown, aggregate
 * status and priority, a float value and a signal status. The constructor sets each final field
 * once, and equals, hashCode and toString all cover the same seven fields, so instances built from
 * equal arguments compare equal and hash alike.
 */
package device.protocol2;

import app.data.ParameterType;
import java.util.Objects;

public class Alert {
   public final ParameterType parameterId;
   public final ParameterAlertStatus alertStatus;
   public final int alertSuspendCountdown;
   public final AlertStatus aggregateAlertStatus;
   public final AlertPriority aggregateAlertPriority;
   public final float value;
   public final SignalStatus alertException;

   public Alert(ParameterType parameterId, ParameterAlertStatus alertStatus, int alertSuspendCountdown, AlertStatus aggregateAlertStatus, AlertPriority aggregateAlertPriority, float value, SignalStatus alertException) {
      this.parameterId = parameterId;
      this.alertStatus = alertStatus;
      this.alertSuspendCountdown = alertSuspendCountdown;
      this.aggregateAlertStatus = aggregateAlertStatus;
      this.aggregateAlertPriority = aggregateAlertPriority;
      this.value = value;
      this.alertException = alertException;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj != null && this.getClass() == obj.getClass()) {
         Alert other = (Alert) obj;
         // Float.compare makes two NaN values count as equal while 0.0f and -0.0f differ;
         // alertStatus goes through Objects.equals, which allows null on both sides, and the other
         // object fields are compared by reference.
         return this.alertSuspendCountdown == other.alertSuspendCountdown && Float.compare(other.value, this.value) == 0 && this.parameterId == other.parameterId && Objects.equals(this.alertStatus, other.alertStatus) && this.aggregateAlertStatus == other.aggregateAlertStatus && this.aggregateAlertPriority == other.aggregateAlertPriority && this.alertException == other.alertException;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return Objects.hash(this.parameterId, this.alertStatus, this.alertSuspendCountdown, this.aggregateAlertStatus, this.aggregateAlertPriority, this.value, this.alertException);
   }

   @Override
   public String toString() {
      return "Alert{parameterID=" + this.parameterId + ", alertStatus=" + this.alertStatus + ", alertSuspendCountdown=" + this.alertSuspendCountdown + ", aggregateAlertStatus=" + this.aggregateAlertStatus + ", aggregateAlertPriority=" + this.aggregateAlertPriority + ", value=" + this.value + ", alertException=" + this.alertException + '}';
   }
}
