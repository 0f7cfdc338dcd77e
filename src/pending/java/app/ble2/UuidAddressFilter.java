package app.ble2;

import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.ParcelUuid;

import app.text.ranges.TextEncodings;
import ble.DeviceVariant;
import ble.ProductType;
import ble.SerialNumber;
import blescan.ScanRecord;
import blescan.ScanResult2;
import devicescan.ScanSettings;
import runtime.Intrinsics;

import java.util.List;

public final class UuidAddressFilter extends BleDeviceScanner {
  
  @Override
  public boolean handleUnsupportedDevice(ScanResult2 result, ScanResultData device) {
    Iterable scanFilters = this.settings.bleScanFilterConfig.scanFilters;
    Intrinsics.checkNotNullExpressionValue(scanFilters, "scannerSettings.bleScanFilterConfig.scanFilters");
    boolean handled = false;
    // There is no early exit, so every filter is checked, but the result equals stopping at the
    // first match.
    for (ScanFilter filter : (Iterable<ScanFilter>) scanFilters) {
      boolean handledFilter = false;
      ScanRecord scanRecord = result.scanRecord;
      Intrinsics.checkNotNull(scanRecord);
      List<ParcelUuid> serviceUuids = scanRecord.serviceUuids;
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
      String name = device.macAddress.getAddress();
      Intrinsics.checkNotNullExpressionValue(name, "deviceData.bluetoothDevice.address");
      // The serial is the address text encoded as bytes, unlike the six parsed octets used in
      // CommunicationSessionContext.readData.
      byte[] bs = name.getBytes(TextEncodings.DEFAULT);
      Intrinsics.checkNotNullExpressionValue(bs, "this as java.lang.String).getBytes(charset)");
      device.serialNumber = new SerialNumber(bs);
    }
    return handled;
  }
  
  public UuidAddressFilter(Context context, ScanSettings settings) {
    super(context, settings);
  }
}
