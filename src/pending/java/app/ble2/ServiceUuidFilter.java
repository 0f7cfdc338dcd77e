package app.ble2;

import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.ParcelUuid;

import ble.ProductType;
import ble.DeviceVariant;
import blescan.ScanRecord;
import blescan.ScanResult2;
import device.ble.StreamingConfig;
import devicescan.ScanSettings;
import runtime.Intrinsics;

import java.util.List;

public final class ServiceUuidFilter extends BleDeviceScanner {
  
  @Override
  public boolean handleUnsupportedDevice(ScanResult2 result, ScanResultData device) {
    List<ScanFilter> scanFilters = this.settings.bleScanFilterConfig.scanFilters;
    Intrinsics.checkNotNullExpressionValue(scanFilters, "scannerSettings.bleScanFilterConfig.scanFilters");
    
    boolean handled = false;
    if (!scanFilters.isEmpty()) {
      for (ScanFilter filter : scanFilters) {
        boolean handledFilter = false;
        ScanRecord scanRecord = result.scanRecord;
        List<ParcelUuid> serviceUuids;
        if (scanRecord != null
            && (serviceUuids = scanRecord.serviceUuids) != null
            && serviceUuids.contains(filter.getServiceUuid())) {
          handledFilter = true;
        }
        if (handledFilter) {
          handled = true;
          break;
        }
      }
    }
    
    // A claimed device gets the generic type and variant, and the empty-address constant as its
    // serial.
    if (handled) {
      device.productType = ProductType.OTHER;
      device.productVariant = DeviceVariant.CONSUMER;
      device.serialNumber = StreamingConfig.EMPTY_MAC_ADDRESS;
    }
    return handled;
  }
  
  public ServiceUuidFilter(Context context, ScanSettings settings) {
    super(context, settings);
  }
}
