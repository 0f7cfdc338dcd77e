/*
 * Wraps a serial number as raw bytes, compared and hashed by content.
 */
package ble;

import java.util.Arrays;

public class SerialNumber {

  public byte[] bytes;

  public SerialNumber(byte[] bytes) {
    this.bytes = bytes;
  }

  public SerialNumber(String serialNumber) {
    if (serialNumber == null || serialNumber.getBytes() == null) {
      // A null string leaves bytes null; such serials equal one another and print as empty text.
      return;
    }
    // String.getBytes() encodes with the platform default charset.
    this.bytes = serialNumber.getBytes();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof SerialNumber)) {
      return false;
    }

    SerialNumber other = (SerialNumber) o;
    return Arrays.equals(bytes, other.bytes);
  }

  @Override
  public int hashCode() {
    // Null bytes hash to zero.
    return Arrays.hashCode(this.bytes);
  }

  @Override
  public String toString() {
    return bytes != null ? new String(bytes) : new String("");
  }
}
