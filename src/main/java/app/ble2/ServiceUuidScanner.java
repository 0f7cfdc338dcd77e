/*
 * Accepts a device that the base scanner does not support when it advertises the service UUID of
 * any configured scan filter. It then tags the device OTHER / CONSUMER, with a serial number built
 * from the UTF-8 bytes of its address.
 */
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
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public final class ServiceUuidScanner
  extends BleDeviceScanner
{
  public ServiceUuidScanner(Context context, ScanSettings settings) {
    super(context, settings);
  }

  @Override
  public boolean handleUnsupportedDevice(
    ScanResult result,
    ScanResultData scanResultData
  ) {
    BluetoothDevice device = result.getDevice();
    boolean match = false;
    // An empty filter list leaves match false, so no device is accepted.
    Iterable scanFilters = this.settings.bleScanFilterConfig.scanFilters;

    // The loop does not stop at the first hit, but no later filter can set match back to false, so
    // the result is the same.
    for (ScanFilter filter : (Iterable<ScanFilter>) scanFilters) {
      // The result must carry a scan record; a record with no service UUIDs simply matches no
      // filter.
      ScanRecord scanRecord = result.getScanRecord();
      List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
      if (serviceUuids != null && serviceUuids.contains(filter.getServiceUuid())) {
        match = true;
      }
    }

    // On false, scanResultData is left unchanged.
    if (match) {
      scanResultData.productType = ProductType.OTHER;
      scanResultData.productVariant = DeviceVariant.CONSUMER;
      String address = device.getAddress();
      byte[] bytes = address.getBytes(kotlin.text.Charsets.UTF_8);
      scanResultData.serialNumber = new SerialNumber(bytes);
    }

    return match;
  }
}
