/*
 * Scanner that, after the base scanner fills in a device, attaches a FIRECROWN_CENTROID_RADIUST
 * device's specific advertisement bytes under FirecrownDataKey.
 */
package app.ble2;

import android.content.Context;

import ble.ProductType;
import devicedata.DeviceSpecificData;
import devicescan.AdvertisementReader;
import devicescan.ScanSettings;
import kotlin.jvm.internal.Intrinsics;

public final class FirecrownDataFilter extends BleDeviceScanner {
  
  @Override
  public void populateDevice(AdvertisementReader reader, ScanResultData device) {
    super.populateDevice(reader, device);
    
    if (reader.productType == ProductType.FIRECROWN_CENTROID_RADIUST) {
      byte[] deviceSpecificData = reader.data;
      Intrinsics.checkNotNullExpressionValue(deviceSpecificData, "deviceSpecificData");
      
      // Empty data adds no extra. The first byte is always kept; bytes 1 and 2 are kept only when
      // at least three bytes exist. For example, [5,1,2] gives (5, {1,2}) and [5,1] gives (5,
      // null).
      if (!(deviceSpecificData.length == 0)) {
        byte b1 = deviceSpecificData[0];
        byte[] bytes2 = null;
        if (deviceSpecificData.length > 2) {
          bytes2 = new byte[]{deviceSpecificData[1], deviceSpecificData[2]};
        }
        device.extras.put(DataKey.FirecrownDataKey.INSTANCE, new DeviceSpecificData(b1, bytes2));
      }
    }
  }
  
  public FirecrownDataFilter(Context context, ScanSettings settings) {
    super(context, settings);
  }
}
