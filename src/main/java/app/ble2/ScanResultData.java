/*
 * Device data built from one scan result. The label starts empty, and the extras map is keyed by
 * DataKey singletons for flags and vendor data.
 */
package app.ble2;

import java.util.HashMap;

import ble.BleDeviceData;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public final class ScanResultData extends BleDeviceData {
  public final ScanResult scanResult;
  public final HashMap<DataKey, Object> extras = new HashMap<>();
  public String label;
  
  public ScanResultData(ScanResult result) {
    this.scanResult = result;
    this.label = "";
  }
}
