/*
 * Accepts a device that the base scanner does not support when three things hold: its name equals
 * a fixed name ignoring case, name filtering is on, and the configured name list holds that exact
 * name. It then tags the device AIR_SPO2 / P03 with a serial number built from its address bytes.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import devicescan.ScanSettings;
import ble.DeviceVariant;
import ble.ProductType;
import ble.SerialNumber;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public final class NameScanner
  extends BleDeviceScanner
{
  public NameScanner(Context context, ScanSettings settings) {
    super(context, settings);
  }

  @Override
  public boolean handleUnsupportedDevice(
    ScanResult result,
    ScanResultData scanResultData
  ) {
    BluetoothDevice device = result.getDevice();
    boolean match = true;
    // The list check is case-sensitive, so a name in different case passes the first test but
    // fails unless it is listed exactly as is.
    if (device.getName() != null
    && kotlin.text.StringsKt.equals(device.getName(), "SafetyNetPPG", true)
    && this.filterByName
    && this.settings.bleScanFilterConfig.names.contains(device.getName())) {
      scanResultData.productType = ProductType.AIR_SPO2;
      scanResultData.productVariant = DeviceVariant.AIR_SPO2_P03;
      String address = device.getAddress();
      byte[] bytes = address.getBytes(kotlin.text.Charsets.UTF_8);
      // The address text is encoded as UTF-8, so a 17-character address gives a 17-byte serial.
      scanResultData.serialNumber = new SerialNumber(bytes);
    } else {
      // On false, scanResultData is left unchanged.
      match = false;
    }

    return match;
  }
}
