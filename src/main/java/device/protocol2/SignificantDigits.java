/*
 * Maps digit settings to codes 0, 2 and 3; ordinals differ from codes.
 */
package device.protocol2;

public enum SignificantDigits {
   OFF(0),
   TWO_DIGITS(2),
   THREE_DIGITS(3);

   private SignificantDigits(int value) {
      this.value = value;
   }

   public int value;
}
