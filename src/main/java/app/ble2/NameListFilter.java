/*
 * Scanner that decides by advertised name whether to claim a device offered to
 * handleUnsupportedDevice. A claimed device is marked as SQUARE_TAILED_KITE with the
 * STK_JUST_WORKS variant and the MAC address text as its serial number. In populateDevice it also
 * sets pairing and passkey flags in the extras map from the reader's product type and variant.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;

import kotlin.text.Charsets;
import ble.DeviceVariant;
import ble.ProductType;
import ble.SerialNumber;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import device.gatt.GattUuids;
import devicescan.AdvertisementReader;
import devicescan.ScanSettings;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class NameListFilter extends BleDeviceScanner {
  /**
   * Prefixes matched ignoring case when name filtering is off; "STK" alone already covers
   * "STK_DFU", just as "W1" covers "W1_DFU".
   */
  public final List<String> deviceNames = CollectionsKt.listOf(new String[]{
          "STK", "STK_DFU", "W1", "W1_DFU"});
  
  @Override
  public boolean handleUnsupportedDevice(ScanResult result, ScanResultData device) {
    BluetoothDevice bluetoothDevice = result.getDevice();
    Intrinsics.checkNotNullExpressionValue(bluetoothDevice, "result.device");
    
    boolean filtered;
    // With filterByName set, the name must equal one of the configured names exactly, with case
    // counting. Otherwise a name starting with any built-in prefix counts.
    if (this.filterByName) {
      filtered = this.settings.bleScanFilterConfig.names.contains(bluetoothDevice.getName());
    } else {
      boolean isAnyAlias = false;
      List<String> deviceNames = this.deviceNames;
      // An empty prefix list claims no device.
      boolean hasAlias = deviceNames instanceof Collection && deviceNames.isEmpty();
      if (!hasAlias) {
        Iterator<String> iterator = deviceNames.iterator();
        while (iterator.hasNext()) {
          // Example: "w1-1234" matches the prefix "W1" because case is ignored.
          if (bluetoothDevice.getName() != null && StringsKt.startsWith(bluetoothDevice.getName(), iterator.next(), true)) {
            isAnyAlias = true;
            break;
          }
        }
      }
      filtered = isAnyAlias;
    }
    
    boolean handledFilter = filtered;
    // Example: the address "AA:BB:CC:DD:EE:FF" becomes a 17-byte serial made of its characters,
    // not of its six octets.
    if (handledFilter) {
      device.productType = ProductType.SQUARE_TAILED_KITE;
      device.productVariant = DeviceVariant.STK_JUST_WORKS;
      String name = bluetoothDevice.getAddress();
      Intrinsics.checkNotNullExpressionValue(name, "device.address");
      byte[] bs = name.getBytes(Charsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bs, "this as java.lang.String).getBytes(charset)");
      device.serialNumber = new SerialNumber(bs);
      
      boolean hasServiceD = false;
      ScanRecord scanRecord = result.getScanRecord();
      if (scanRecord != null) {
        List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
        if (serviceUuids != null) {
          hasServiceD = serviceUuids.contains(new ParcelUuid(GattUuids.serviceDUuid));
        }
      }
      // Pairing is flagged only if the advertisement lists the service D UUID; with no scan record
      // or no service list, no flag is set.
      if (hasServiceD) {
        device.extras.put(DataKey.PairingFlagKey.INSTANCE, true);
      }
    }
    return handledFilter;
  }
  
  @Override
  public void populateDevice(AdvertisementReader reader, ScanResultData device) {
    super.populateDevice(reader, device);
    
    // Every SQUARE_TAILED_KITE gets the pairing flag, and the STK_PASSKEY variant also gets the
    // passkey flag. Flags are only added here, never cleared.
    if (reader.productType == ProductType.SQUARE_TAILED_KITE) {
      device.extras.put(DataKey.PairingFlagKey.INSTANCE, true);
    }
    
    if (reader.variant == DeviceVariant.STK_PASSKEY) {
      device.extras.put(DataKey.PasskeyFlagKey.INSTANCE, true);
    }
  }
  
  public NameListFilter(Context context, ScanSettings settings) {
    super(context, settings);
  }
}
