/*
 * Lists product types with their one-byte codes and fills a code-to-type lookup.
 */
package ble;

import android.util.SparseArray;

public enum ProductType {
  TALON((byte) 0x01),
  FIRECROWN_CENTROID_RADIUST((byte) 0x03),
  AIR_SPO2((byte) 0x04),
  RAD_GC((byte) 0x05),
  HUB((byte) 0x06),
  SQUARE_TAILED_KITE((byte) 0x07),
  ISPO2((byte) 0x08),
  OTHER((byte) 0x02);

  public static class Lookup {
    public static SparseArray<ProductType> lookup = new SparseArray<>();
  }

  ProductType(byte b) {
    // Registers through the nested Lookup class, since an enum constructor cannot read the enum's
    // own static fields.
    Lookup.lookup.put(b, this);
  }
}
