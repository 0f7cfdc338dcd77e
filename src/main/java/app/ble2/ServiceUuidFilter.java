/*
 * Scanner that claims a device offered to handleUnsupportedDevice when its advertisement lists the
 * service UUID of a configured scan filter. A claimed device is marked OTHER/CONSUMER and given
 * StreamingConfig.EMPTY_MAC_ADDRESS as its serial number.
 */
package app.ble2;

import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.ParcelUuid;

import ble.ProductType;
import ble.DeviceVariant;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import device.ble.StreamingConfig;
import devicescan.ScanSettings;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ServiceUuidFilter extends BleDeviceScanner {
  
  @Override
  public boolean handleUnsupportedDevice(ScanResult result, ScanResultData device) {
    List<ScanFilter> scanFilters = this.settings.bleScanFilterConfig.scanFilters;
    Intrinsics.checkNotNullExpressionValue(scanFilters, "scannerSettings.bleScanFilterConfig.scanFilters");
    
    boolean handled = false;
    // Stops at the first filter whose service UUID is advertised. With no filters, or with no scan
    // record or UUID list, nothing is claimed.
    if (!scanFilters.isEmpty()) {
      for (ScanFilter filter : scanFilters) {
        boolean handledFilter = false;
        ScanRecord scanRecord = result.getScanRecord();
        List<ParcelUuid> serviceUuids;
        if (scanRecord != null
            && (serviceUuids = scanRecord.getServiceUuids()) != null
            && serviceUuids.contains(filter.getServiceUuid())) {
          handledFilter = true;
        }
        if (handledFilter) {
          handled = true;
          break;
        }
      }
    }
    
    // Every claimed device gets the same EMPTY_MAC_ADDRESS serial rather than one derived from its
    // own address.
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
