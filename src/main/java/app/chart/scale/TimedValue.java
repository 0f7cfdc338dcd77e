/*
 * Immutable float sample stamped with a long timestamp. Ordering uses only the timestamp, while
 * equals and hashCode use both fields. So two samples at the same time with different values
 * compare as 0 but are not equal.
 */
package app.chart.scale;

import java.util.Objects;

public class TimedValue implements Comparable {
   public final long timestamp;
   public final float value;

   public TimedValue() {
      this.timestamp = 0L;
      this.value = 0.0F;
   }

   @Override
   public int compareTo(Object o) {
      // Comparable is raw here, so passing anything other than a TimedValue throws
      // ClassCastException.
      TimedValue other = (TimedValue)o;
      return Long.compare(this.timestamp, other.timestamp);
   }

   @Override
   public boolean equals(final Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof TimedValue)) {
         return false;
      } else {
         TimedValue other = (TimedValue)o;
         Objects.requireNonNull(other);
         if (this.timestamp != other.timestamp) {
            return false;
         } else {
            // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which ==
            // does not.
            return Float.compare(this.value, other.value) == 0;
         }
      }
   }

   @Override
   public int hashCode() {
      long timestamp = this.timestamp;
      return Float.floatToIntBits(this.value) + ((int)(timestamp ^ timestamp >>> 32) + 59) * 59;
   }

   public TimedValue(long timestamp, float value) {
      this.timestamp = timestamp;
      this.value = value;
   }
}
