/*
 * Adds per-MAC-address bond status, removal and delayed storage of bytes to a device link.
 */
package app.ble2;

public interface NamedDeviceLink extends BleDeviceLink {
  
  boolean isBonded(String macAddress);
  
  void remove(String macAddress);
  
  void setBonded(String macAddress, boolean bonded);
  
  void store(String macAddress, byte[] bs, int delayMs);
}
