/*
 * Maps inputs 1 to 5 to fixed word strings; any other input reaches throw null, which raises a
 * NullPointerException.
 */
package device.protocol2;

public final class NumeralWords {
   public static String toWord(int i) {

      switch (i) {
         case 1:
            return "THOUSAND";
         case 2:
            return "HUNDRED";
         case 3:
            return "TEN";
         case 4:
            return "FIFTY";
         case 5:
            return "ONE";
         default:
            throw null;
      }
   }
}
