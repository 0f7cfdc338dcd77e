/*
 * Scanner that, after the base scanner has run, replaces a TALON device's serial number with the
 * UTF-8 bytes of its MAC address string. Other product types keep what the base scanner set.
 */
package app.ble2;

import android.content.Context;

import ble.ProductType;
import kotlin.text.Charsets;
import devicescan.AdvertisementReader;
import devicescan.ScanSettings;
import kotlin.jvm.internal.Intrinsics;
import ble.SerialNumber;

public final class TalonAddressFilter extends BleDeviceScanner {
  
  @Override
  public void populateDevice(AdvertisementReader reader, ScanResultData device) {
    super.populateDevice(reader, device);
    if (reader.productType == ProductType.TALON) {
      String name = device.macAddress.getAddress();
      Intrinsics.checkNotNullExpressionValue(name, "deviceData.bluetoothDevice.address");
      // Example: "01:23:45:67:89:AB" becomes the 17 ASCII bytes of that text, not the six address
      // octets.
      byte[] bs = name.getBytes(Charsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bs, "this as java.lang.String).getBytes(charset)");
      device.serialNumber = new SerialNumber(bs);
    }
  }
  
  public TalonAddressFilter(Context context, ScanSettings settings) {
    super(context, settings);
  }
}
