/*
 * Scanner that claims a device offered to handleUnsupportedDevice when any configured scan
 * filter's service UUID appears among its advertised UUIDs. It then sets type OTHER, variant
 * CONSUMER, and a serial made from the MAC address text.
 */
package app.ble2;

import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.ParcelUuid;

import kotlin.text.Charsets;
import ble.DeviceVariant;
import ble.ProductType;
import ble.SerialNumber;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import devicescan.ScanSettings;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UuidScanFilter extends BleDeviceScanner {
  
  @Override
  public boolean handleUnsupportedDevice(ScanResult result, ScanResultData device) {
    Iterable scanFilters = this.settings.bleScanFilterConfig.scanFilters;
    Intrinsics.checkNotNullExpressionValue(scanFilters, "scannerSettings.bleScanFilterConfig.scanFilters");
    
    boolean handled = false;
    // All filters are visited without an early exit, and one match is enough. An empty list leaves
    // handled false.
    for (ScanFilter filter : (Iterable<ScanFilter>) scanFilters) {
      boolean handledFilter = false;
      ScanRecord scanRecord = result.getScanRecord();
      // Throws NullPointerException when the result has no scan record, and only once a filter is
      // being tested.
      Intrinsics.checkNotNull(scanRecord);
      List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
      // A null service UUID list counts as no match for this filter.
      if (serviceUuids != null && serviceUuids.contains(filter.getServiceUuid())) {
        handledFilter = true;
      }
      if (handledFilter) {
        handled = true;
      }
    }
    
    if (handled) {
      device.productType = ProductType.OTHER;
      device.productVariant = DeviceVariant.CONSUMER;
      // Example: "01:23:45:67:89:AB" yields 17 UTF-8 bytes, one per character including the
      // colons.
      String name = device.macAddress.getAddress();
      Intrinsics.checkNotNullExpressionValue(name, "deviceData.bluetoothDevice.address");
      byte[] bs = name.getBytes(Charsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bs, "this as java.lang.String).getBytes(charset)");
      device.serialNumber = new SerialNumber(bs);
    }
    return handled;
  }
  
  public UuidScanFilter(Context context, ScanSettings settings) {
    super(context, settings);
  }
}
