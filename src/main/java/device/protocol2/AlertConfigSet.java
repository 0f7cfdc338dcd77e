/*
 * Holds one immutable alert configuration entry: an index byte, a config type, an int threshold, a
 * short delay and a priority, which is filled from the constructor's last argument. The equals,
 * hashCode and toString methods all cover the same five fields.
 */
package device.protocol2;

import java.util.Objects;

public class AlertConfigSet {
   public final byte alertIndex;
   public final AlertConfigType alertConfigType;
   public final int threshold;
   public final short alertDelay;
   public final AlertPriority alertPriority;

   public AlertConfigSet(byte alertIndex, AlertConfigType alertConfigType, int threshold, short alertDelay, AlertPriority alertPriorityLevel) {
      this.alertIndex = alertIndex;
      this.alertConfigType = alertConfigType;
      this.threshold = threshold;
      this.alertDelay = alertDelay;
      this.alertPriority = alertPriorityLevel;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj != null && this.getClass() == obj.getClass()) {
         AlertConfigSet other = (AlertConfigSet) obj;
         // Primitives are compared by value and the two enum fields by identity; the getClass()
         // check means a subclass instance never equals a plain AlertConfigSet.
         return this.alertIndex == other.alertIndex && this.threshold == other.threshold && this.alertDelay == other.alertDelay && this.alertConfigType == other.alertConfigType && this.alertPriority == other.alertPriority;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Objects.hash boxes the byte, int and short, so equal field values give equal hashes.
      return Objects.hash(this.alertIndex, this.alertConfigType, this.threshold, this.alertDelay, this.alertPriority);
   }

   @Override
   public String toString() {
      return "AlertConfigSet{alertIndex=" + this.alertIndex + ", alertConfigType=" + this.alertConfigType + ", threshold=" + this.threshold + ", alertDelay=" + this.alertDelay + ", alertPriority=" + this.alertPriority + '}';
   }
}
