/*
 * Feeds BleDeviceScanner's scan callback with built scan results and checks the device entries its
 * parser reports. Each advertisement holds one manufacturer-specific block for a fixed company id.
 * setUp builds a filter set of that company, one product type and one variant, and collects every
 * reported entry into found. A full-layout advertisement of the filtered type becomes an entry
 * with product, firmware, MAC and extras filled. A type outside the set is not reported but is
 * still kept in nearbyDevices.
 */
package app.ble2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ble.BleDeviceData;
import ble.DeviceFilterSet;
import ble.DeviceVariant;
import ble.ProductType;
import devicedata.DeviceSpecificData;
import devicescan.DeviceListener;
import devicescan.ScanSettings;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A scan result (raw advertisement bytes) turned into a device entry by the scanner's parser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleDeviceScannerTest {
    /**
     * Written into each advertisement and into the scan filter; reported entries carry it back as
     * companyId.
     */
    private static final int COMPANY = 0x0123;
    private final List<BleDeviceData> found = new ArrayList<>();
    private BleDeviceScanner scanner;

    @Before
    public void setUp() {
        DeviceFilterSet filters = new DeviceFilterSet();
        // An empty data array makes the filter match on the company id alone.
        filters.scanFilters.add(new ScanFilter.Builder().setManufacturerData(COMPANY, new byte[0]).build());
        filters.productTypes.add(ProductType.FIRECROWN_CENTROID_RADIUST);
        filters.variants.add(DeviceVariant.RADIUS_T);
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.filter = filters;
        scanner = new BleDeviceScanner(RuntimeEnvironment.getApplication(), new ScanSettings(builder));
        scanner.addListener(new DeviceListener() {
            @Override
            public void onSupportedDeviceFound(BleDeviceData deviceData) {
                found.add(deviceData);
            }

            @Override
            public void onSupportedDeviceRemoved(BleDeviceData deviceData) {
            }
        });
    }

    /**
     * Builds one AD structure: length, type 0xFF, the company id low byte first, then the data.
     * For 12 data bytes, adv is 16 long and adv[0] is 15: it counts the type byte, both company
     * bytes and the data. COMPANY 0x0123 is stored as 0x23 then 0x01.
     */
    private static ScanResult result(String address, byte[] manufacturerData) throws Exception {
        byte[] adv = new byte[manufacturerData.length + 4];
        adv[0] = (byte) (manufacturerData.length + 3);
        adv[1] = (byte) 0xFF;
        adv[2] = (byte) COMPANY;
        adv[3] = (byte) (COMPANY >> 8);
        System.arraycopy(manufacturerData, 0, adv, 4, manufacturerData.length);
        // parseFromBytes is not public, so it is reached by reflection and invoked with a null
        // target as a static method.
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The cast to Object keeps the byte array from being spread as varargs. Neither the RSSI
        // nor the timestamp is asserted.
        return new ScanResult(device, (ScanRecord) parse.invoke(null, (Object) adv), -60, 0L);
    }

    @Test
    public void fullLayoutAdvertisementBecomesDeviceEntry() throws Exception {
        // header 1, Radius-T (type 3, variant 1), firmware 02 01, one device byte, MAC 11:22:33:44:55:66
        byte[] data = {1, 3, 1, 0x02, 0x01, 0x07, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        // The result goes straight into the parser without a real scan, using the all-matches
        // callback type.
        scanner.scanCallback.onScanResult(1, result("11:22:33:44:55:66", data));

        assertEquals(1, found.size());
        ScanResultData entry = (ScanResultData) found.get(0);
        assertEquals(ProductType.FIRECROWN_CENTROID_RADIUST, entry.productType);
        assertEquals(DeviceVariant.RADIUS_T, entry.productVariant);
        assertEquals("0.1.0.2", entry.firmwareVersion);
        assertEquals("11:22:33:44:55:66", entry.label);
        assertEquals("11:22:33:44:55:66", entry.macAddress.getAddress());
        assertEquals(COMPANY, entry.companyId);
        DeviceSpecificData specific = (DeviceSpecificData) entry.extras.get(DataKey.FirecrownDataKey.INSTANCE);
        // The single device byte 0x07 comes out as value 7; no LED values are present in this
        // layout.
        assertEquals(7, specific.value);
        assertNull(specific.ledsValues);
        // the advertised MAC is the device's own address: not paired elsewhere
        assertEquals(Boolean.FALSE, entry.extras.get(DataKey.ExtraFlagKey.INSTANCE));
        // foundAddresses records reported devices by their MAC string.
        assertTrue(scanner.foundAddresses.contains("11:22:33:44:55:66"));
    }

    @Test
    public void productTypeOutsideFilterIsNotReported() throws Exception {
        // TALON (type 1) is not in the filter set
        byte[] data = {1, 1, 0, 0x02, 0x01, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        scanner.scanCallback.onScanResult(1, result("11:22:33:44:55:77", data));

        // Nothing is reported because the product type fails the filter set.
        assertTrue(found.isEmpty());
        // remembered, so the next advertisement of that device is not parsed again
        assertTrue(scanner.nearbyDevices.containsKey("11:22:33:44:55:77"));
    }
}
