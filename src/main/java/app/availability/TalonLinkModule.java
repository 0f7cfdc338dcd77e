/*
 * Narrows BLE scanning to one product type and two variants, and gives matched devices a serial
 * number derived from their MAC address.
 */
package app.availability;

import android.content.Context;

import app.ble2.BleDeviceScanner;
import app.ble2.ScanResultData;
import devicescan.AdvertisementReader;
import devicescan.ScanSettings;
import ble.DeviceVariant;
import ble.ProductType;
import ble.SerialNumber;

public final class TalonLinkModule extends BleDeviceScanner {

    public TalonLinkModule(Context context, ScanSettings settings) {
        super(context, settings);
    }

    @Override
    public void populateDevice(AdvertisementReader builder, ScanResultData deviceData) {
        // The base class fills deviceData first; the serial number is then overwritten, so the
        // base value is lost for this product type.
        super.populateDevice(builder, deviceData);
        if (builder.productType == ProductType.TALON) {
            // The serial number is the UTF-8 bytes of the address text, so an address string such
            // as AA:BB:CC:DD:EE:FF gives 17 bytes.
            byte[] encoded = deviceData
                    .macAddress
                    .getAddress()
                    .getBytes(kotlin.text.Charsets.UTF_8);
            deviceData.serialNumber = new SerialNumber(encoded);
        }
    }

    @Override
    public boolean onDeviceMatched(ScanResultData deviceData) {
        // Devices of any other product type, any other variant or a null variant never match.
        return deviceData.productType == ProductType.TALON
                && kotlin.collections.CollectionsKt
                    .listOf(new DeviceVariant[]{DeviceVariant.RX, DeviceVariant.CONSUMER})
                    .contains(deviceData.productVariant);
    }

}
