/*
 * Immutable generic holder for two values that compares by value. equals compares each field with
 * equals and treats two nulls as equal. hashCode mixes both field hashes with the prime 59 and
 * uses 43 for a null field, so equal pairs always hash alike. toString prints both values.
 */
package app.chart.scale;

public final class Pair2<FIRST, SECOND> {
   public final FIRST first;
   public final SECOND second;

   public Pair2(final FIRST first, final SECOND second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public boolean equals(final Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof Pair2)) {
         return false;
      } else {
         Pair2 other = (Pair2)o;
         if (this.first == null) {
            if (other.first != null) {
               return false;
            }
         } else if (!this.first.equals(other.first)) {
            return false;
         }

         if (this.second == null) {
            if (other.second != null) {
               return false;
            }
         } else if (!this.second.equals(other.second)) {
            return false;
         }

         return true;
      }
   }

   @Override
   public int hashCode() {
      FIRST first = this.first;
      int secondHash = 43;
      int firstHash;
      if (first == null) {
         firstHash = 43;
      } else {
         firstHash = first.hashCode();
      }

      int partial = firstHash + 59;
      SECOND second = this.second;
      if (second != null) {
         secondHash = second.hashCode();
      }

      // Worked example: a first hash of 1 and a second hash of 2 give (1 + 59) * 59 + 2 = 3542.
      return partial * 59 + secondHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Pair(first=");
      builder.append(this.first);
      builder.append(", second=");
      builder.append(this.second);
      builder.append(")");
      return builder.toString();
   }
}
