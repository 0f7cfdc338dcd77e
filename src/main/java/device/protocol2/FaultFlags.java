/*
 * Defines fault flags whose values are separate bits, so speaker plus NFC combine to 0x05.
 */
package device.protocol2;

public enum FaultFlags {
   SPEAKER_FAULT(0x01),
   LED_FAULT(0x02),
   NFC_FAULT(0x04);


   public final int value;

   private FaultFlags(int value) {
      this.value = value;
   }
}
