/*
 * Receives sent data, MTU and RSSI updates from a device link, and supplies bytes for a given
 * device.
 */
package app.ble2;

import ble.BleDeviceData;

public interface DeviceCallback {
  
  void onDataSent(byte[] data);
  
  void onMtuChanged(BleDeviceData device, int mtu);
  
  void onRssiUpdated(BleDeviceData device, int rssi);
  
  byte[] readData(BleDeviceData device);
}
