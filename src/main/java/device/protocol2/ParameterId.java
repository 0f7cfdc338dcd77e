package device.protocol2;

/**
 * Identifier of the measured parameter this message reports
 */
public enum ParameterId {
   /**
    * Codes have gaps, so value differs from ordinal(); PVI is ordinal 4 but value 0x09.
    */
   SPO2(0x00),
   PR(0x01),
   PI(0x02),
   SPI(0x03),
   PVI(0x09),
   RRP(0x0D);

   private ParameterId(int value) {
      this.value = value;
   }

   public int value;
}
