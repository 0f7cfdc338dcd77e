package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.ParcelUuid;

import java.util.List;

import devicescan.ScanSettings;
import ble.DeviceVariant;
import ble.ProductType;
import ble.SerialNumber;
import vi.f_2;
import vi.g_2;

public final class ServiceUuidScanner
  extends BleDeviceScanner
{
  public ServiceUuidScanner(Context context, ScanSettings settings) {
    super(context, settings);
  }

  @Override
  public boolean handleUnsupportedDevice(
    g_2 result,
    ScanResultData scanResultData
  ) {
    BluetoothDevice device = result.r;
    boolean match = false;
    Iterable scanFilters = this.scannerSettings.bleScanFilterConfig.scanFilters;

    // No break: every filter is checked. A null UUID list or an empty filter list leaves match
    // false.
    for (ScanFilter filter : (Iterable<ScanFilter>) scanFilters) {
      f_2 scanRecord = result.s;
      List<ParcelUuid> serviceUuids = scanRecord.b;
      if (serviceUuids != null && serviceUuids.contains(filter.getServiceUuid())) {
        match = true;
      }
    }

    if (match) {
      scanResultData.productType = ProductType.OTHER;
      scanResultData.productVariant = DeviceVariant.CONSUMER;
      String address = device.getAddress();
      // The serial is built from the address string's bytes, so it is the same for every scan of
      // one address.
      byte[] bytes = address.getBytes(hi.a_2.a);
      scanResultData.serialNumber = new SerialNumber(bytes);
    }

    return match;
  }
}
