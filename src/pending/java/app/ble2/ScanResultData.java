package app.ble2;

import java.util.HashMap;

import ble.BleDeviceData;
import blescan.ScanResult2;

/**
 * Scan result with per-key extras. The label starts empty rather than null.
 */
public final class ScanResultData extends BleDeviceData {
  public final ScanResult2 scanResult;
  public final HashMap<DataKey, Object> extras = new HashMap<>();
  public String label;
  
  public ScanResultData(ScanResult2 result) {
    this.scanResult = result;
    this.label = "";
  }
}
