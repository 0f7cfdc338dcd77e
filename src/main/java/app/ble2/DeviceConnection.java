package app.ble2;

import devicescan.BleStateListener;
import devicescan.DeviceListener;
import devicescan.ScanSettings;
import devicescan.Scanner;

/**
 * Scanner that also takes a device callback and listeners. getSettings hands back the scan
 * settings.
 */
public interface DeviceConnection extends Scanner {
  
  ScanSettings getSettings();
  
  void setCallback(DeviceCallback dCallback);
  
  void addListener(DeviceListener deviceDelegate);
  
  void addStateListener(BleStateListener deviceDelegate);
}
