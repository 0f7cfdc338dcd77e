/*
 * Runs a Bluetooth LE scan through the compat scanner, turns each advertisement into a
 * ScanResultData and tells the registered listeners which devices are supported, which have moved
 * out of range and how their signal strength changes. startScan checks platform support and
 * settings, clears the per-scan device collections, launches a timeout coroutine and starts the
 * scanner with its callback on the main looper. stopScan undoes this, and the callback also calls
 * it when the scanner fails. The callback keys all per-device state by address in nearbyDevices
 * and foundAddresses, and it parses an address's advertisement only once until a weak result
 * removes that address. The receiver side maps adapter and location broadcasts to a BleState for
 * the state listener, while onDeviceMatched, handleUnsupportedDevice and populateDevice are public
 * hooks that the callback calls during matching.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.SparseArray;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import ble.BleDeviceData;
import ble.DeviceFilterSet;
import ble.DeviceVariant;
import ble.ProductType;
import ble.SerialNumber;
import devicedata.DeviceSpecificData;
import devicescan.AdvertisementReader;
import devicescan.BleStateListener;
import devicescan.DeviceListener;
import devicescan.ScanSettings;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import util.BluetoothUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BleDeviceScanner implements DeviceConnection, ReceiverRegistrar, CoroutineScope {
    public static final TaggedLogger log = new TaggedLogger(BleDeviceScanner.class.getSimpleName());
    public final Context context;
    public final ScanSettings settings;
    /**
     * Guarded by scanLock; it is true from a successful startScan until stopScan, and while it is
     * true a second startScan does nothing.
     */
    public boolean scanning;
    public DeviceCallback resultListener;
    public DeviceListener deviceListener;
    public BleStateListener stateListener;
    public BluetoothLeScannerCompat bleScanner;
    public BroadcastReceiver stateReceiver;
    public Job scanJob;
    /**
     * Every address processed during this scan, whether supported or not, mapped to its data. An
     * address in here is not parsed again and only gets RSSI updates until a result below the
     * threshold removes it.
     */
    public HashMap<String, BleDeviceData> nearbyDevices;
    /**
     * The keys of nearbyDevices that were reported through onSupportedDeviceFound. LinkedHashSet
     * keeps them in discovery order.
     */
    public final Set<String> foundAddresses;
    /**
     * Static, so start and stop calls on every instance of this class share one lock.
     */
    public static final Object scanLock = new Object();
    public boolean filterByName;

    @Override
    public ScanSettings getSettings() {
        return settings;
    }

    /**
     * Returns true only when a new scan starts. An ongoing scan, missing Bluetooth or BLE support,
     * disabled location or disabled Bluetooth each return false. Every one of these cases except
     * an ongoing scan also reports a BleState to the state listener.
     */
    @Override
    public boolean startScan() {
        boolean started;
        synchronized (scanLock) {
            started = false;
            if (scanning) {
                log.logger.debug(LogFormatter.format("Already scanning for devices, ignoring this start scan request", new Object[0]));
            } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                log.logger.debug(LogFormatter.format("System does not support Bluetooth Feature! Ignoring this startScan request", new Object[0]));
                if (stateListener != null) {
                    stateListener.onBLEStateChanged(BleStateListener.BleState.BLUETOOTH_NOT_SUPPORTED);
                }
            } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                log.logger.debug(LogFormatter.format("System does not support BLE Feature! Ignoring this startScan request", new Object[0]));
                if (stateListener != null) {
                    stateListener.onBLEStateChanged(BleStateListener.BleState.BLUETOOTH_BLE_NOT_SUPPORTED);
                }
            } else if (!BluetoothUtils.isLocationEnabled(context) && Build.VERSION.SDK_INT < 31) {
                log.logger.debug(LogFormatter.format("Location is disabled! Ignoring this startScan request", new Object[0]));

                if (stateListener != null) {
                    stateListener.onBLEStateChanged(BleStateListener.BleState.LOCATION_DISABLED);
                }
            } else if (!BluetoothUtils.isBluetoothEnabled(context)) {
                log.logger.debug(LogFormatter.format("Bluetooth is disabled! Ignoring this startScan request", new Object[0]));
                if (stateListener != null) {
                    stateListener.onBLEStateChanged(BleStateListener.BleState.BLUETOOTH_DISABLED);
                }
            } else {
                scanning = true;
                bleScanner = BluetoothLeScannerCompat.getScanner();
                /**
                 * Convert the configured Android scan filters into scanner-compat filters.
                 */
                Iterable<ScanFilter> filters = settings.bleScanFilterConfig != null
                        ? settings.bleScanFilterConfig.scanFilters : new ArrayList<ScanFilter>();
                // collectionSizeOrDefault uses the filter count when filters is a Collection and
                // 10 otherwise; it only sets the initial capacity.
                ArrayList<no.nordicsemi.android.support.v18.scanner.ScanFilter> compatFilters =
                        new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filters, 10));
                // Each Android ScanFilter is copied field by field into a compat filter, so an
                // empty configured list passes an empty filter list to the scanner.
                for (ScanFilter it : filters) {
                    no.nordicsemi.android.support.v18.scanner.ScanFilter.Builder builder = new no.nordicsemi.android.support.v18.scanner.ScanFilter.Builder();
                    builder.setDeviceAddress(it.getDeviceAddress());
                    builder.setDeviceName(it.getDeviceName());
                    builder.setServiceUuid(it.getServiceUuid(), it.getServiceUuidMask());
                    builder.setManufacturerData(it.getManufacturerId(), it.getManufacturerData(), it.getManufacturerDataMask());
                    ParcelUuid serviceUuid = it.getServiceDataUuid();
                    // Service data is copied only when a service-data UUID is present.
                    if (serviceUuid != null) {
                        builder.setServiceData(serviceUuid, it.getServiceData(), it.getServiceDataMask());
                    }
                    no.nordicsemi.android.support.v18.scanner.ScanFilter filter = builder.build();
                    compatFilters.add(filter);
                }
                // The scanner library's settings: low latency, all matches, no report delay, aggressive match mode,
                // 3 matches, legacy, all PHYs, hardware filtering and callback types, 10 s match-lost timeouts.
                no.nordicsemi.android.support.v18.scanner.ScanSettings scnSettings = new no.nordicsemi.android.support.v18.scanner.ScanSettings.Builder()
                        .setScanMode(2).setCallbackType(1).setReportDelay(0L).setMatchMode(1).setNumOfMatches(3)
                        .setLegacy(true).setPhy(255).setUseHardwareFilteringIfSupported(true)
                        .setUseHardwareBatchingIfSupported(false).setUseHardwareCallbackTypesIfSupported(true)
                        .setMatchOptions(10000L, 10000L).build();
                // Both collections are emptied at every start, so devices seen in an earlier scan
                // are parsed and reported again.
                nearbyDevices.clear();
                foundAddresses.clear();
                long timeMillis = settings.timeoutMillis;
                // The previous timeout job is cancelled before a new one is launched, so only one
                // timer is tied to the current scan.
                Job previousJob = this.scanJob;
                if (previousJob != null) {
                    previousJob.cancel(null);
                }

                // The timeout coroutine is launched in this scope, so it runs on the default
                // dispatcher, and it gets the configured timeoutMillis and this scanner.
                this.scanJob = new StartScanTimeoutCoroutine(timeMillis, this).launchIn(this);
                log.logger.debug(LogFormatter.format("Starting Device scan!", new Object[0]));
                if (bleScanner != null) {
                    BluetoothLeScannerCompat scanner = bleScanner;
                    ScanCallback scannerCallback = scanCallback;
                    if (scannerCallback == null) {
                        throw new IllegalArgumentException("callback is null");
                    }
                    // Scan results are delivered through a main-looper Handler, so the callback
                    // methods run on the main thread.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    scanner.startScan(compatFilters, scnSettings, scannerCallback, mHandler);
                }
                // scanning was set to true above, so this branch always returns true.
                started = scanning;
            }
        }
        return started;
    }

    /**
     * Returns true only if a scan was running. It cancels the timeout job and stops the compat
     * scanner with the same callback instance that started it. It then drops the scanner
     * reference, so the next startScan fetches a new one.
     */
    @Override
    public boolean stopScan() {
        boolean stopped;
        synchronized (scanLock) {
            stopped = false;
            if (scanning) {
                log.logger.debug(LogFormatter.format("Stopping Device scan!", new Object[0]));
                scanning = false;
                Job job = scanJob;
                if (job != null) {
                    job.cancel(null);
                }

                this.scanJob = null;
                if (bleScanner != null) {
                    bleScanner.stopScan(scanCallback);
                }
                bleScanner = null;
                stopped = true;
            }
        }
        return stopped;
    }

    /**
     * The one callback instance used by both startScan and stopScan, so the scanner can match the
     * stop request to the running scan.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            BleDeviceScanner.log.logger.debug("Device Search Failed! errorCode = " + errorCode);
            // Going through stopScan clears scanning, so a later startScan is not ignored.
            BleDeviceScanner.this.stopScan();
        }

        // Handles each result in one of three ways. A result below the RSSI threshold forgets the
        // device. An address not yet in nearbyDevices gets its advertisement parsed and
        // classified. A known address only has its new RSSI forwarded, and only if it was reported
        // as supported.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice currentDevice = result.getDevice();
            boolean deviceScannedSuccessfully = true;
            BleDeviceScanner.log.logger.debug(LogFormatter.format("New Bluetooth Device Found!, ScanResult = %s", new Object[]{result.toString()}));
            // With a threshold of -80, a result at -85 takes this branch and one at -70 goes on to
            // the checks below.
            if (result.getRssi() < BleDeviceScanner.this.settings.rssiThreshold) {
                BluetoothDevice bluetoothDevice = result.getDevice();
                BleDeviceData removedDevice = BleDeviceScanner.this.nearbyDevices.remove(bluetoothDevice.getAddress());
                boolean removalReported = false;
                // Both removals always run, so the address leaves both collections. A removal is
                // reported only when the device was stored, was reported as supported and a device
                // listener is set. The next result strong enough from this address is parsed anew.
                boolean wasFound = BleDeviceScanner.this.foundAddresses.remove(bluetoothDevice.getAddress());
                if (removedDevice != null && wasFound) {
                    BleDeviceScanner.log.logger.debug(LogFormatter.format("Device is now too far! removing from nearby device list", new Object[0]));
                    DeviceListener listener = BleDeviceScanner.this.deviceListener;
                    if (listener != null) {
                        listener.onSupportedDeviceRemoved(removedDevice);
                        removalReported = true;
                    }
                }
                if (!removalReported) {
                    BleDeviceScanner.log.logger.debug("Ignoring a device " + bluetoothDevice.getAddress() + " which is too far");
                }
            } else if (!BleDeviceScanner.this.nearbyDevices.containsKey(currentDevice.getAddress())) {
                BluetoothDevice device = result.getDevice();
                ScanResultData scanData = new ScanResultData(result);
                scanData.macAddress = result.getDevice();
                DeviceFilterSet filterSet = BleDeviceScanner.this.settings.bleScanFilterConfig;

                // Without a filter set the advertisement is not parsed, and the device is reported
                // as found in the branch at the end.
                if (filterSet != null) {
                    ScanRecord scanRecord = result.getScanRecord();
                    // A name mismatch or a missing scan record returns before the address is
                    // stored, so the next result from the same device is evaluated again.
                    if ((BleDeviceScanner.this.filterByName && !filterSet.names.contains(device.getName())) || scanRecord == null) {
                        return;
                    }
                    Iterable<ScanFilter> list = BleDeviceScanner.this.settings.bleScanFilterConfig.scanFilters;
                    Iterator<ScanFilter> iterator = list.iterator();
                    boolean matched;

                    // Filters are tried in order. The loop stops at the first filter whose parse
                    // sets filtered, or ends with matched false once no filters are left.
                    while (true) {
                        if (!iterator.hasNext()) {
                            matched = false;
                            break;
                        }
                        ScanFilter filter = iterator.next();
                        SparseArray manufacturerData = scanRecord.getManufacturerSpecificData();
                        // Only manufacturer data stored under this filter's manufacturer id is
                        // parsed; a filter whose id is absent from the record is skipped.
                        byte[] data = manufacturerData != null ? (byte[]) manufacturerData.get(filter.getManufacturerId()) : null;
                        if (data == null) {
                            continue;
                        }

                        DeviceFilterSet filterConfig = BleDeviceScanner.this.settings.bleScanFilterConfig;
                        Set<ProductType> productTypes = filterConfig.productTypes;
                        Set<DeviceVariant> variants = filterConfig.variants;
                        Set<SerialNumber> serialNumbers = filterConfig.serialNumbers;
                        int manufacturerId = filter.getManufacturerId();
                        // The reader gets the payload together with the allowed product types,
                        // variants and serial numbers and the manufacturer id.
                        AdvertisementReader parser = new AdvertisementReader(data, productTypes, variants, serialNumbers, manufacturerId);
                        // The leading header byte selects the advertisement layout
                        byte header = parser.readByte();
                        // Headers other than 1 and 2 collapse to 3 before the lookup. Kind 0
                        // selects the short layout in the else branch and kind 1 the full layout;
                        // any other kind reads nothing more.
                        // ModeTable.kindOf (R8's switch map of the unboxed layout enum) read as: header 1 -> kind 1
                        // (full layout), header 2 -> kind 0 (short layout), others -> 2 (part-D's reading).
                        int layout = header != 1 ? header != 2 ? 3 : 2 : 1;
                        int kind = layout == 1 ? 1 : layout == 2 ? 0 : 2;
                        if (kind != 0) {
                            if (kind == 1) {
                                byte typeCode = parser.readByte();
                                ProductType productType = ProductType.Lookup.lookup.get(typeCode);
                                parser.productType = productType;
                                // Because of the short-circuit, the variant byte is read only when
                                // the product type is known and allowed. If the type is not
                                // allowed, or the variant is not in the allowed set, nothing more
                                // of the payload is read.
                                if (productType != null && productTypes.contains(productType)
                                        && variants.contains(parser.variant = DeviceVariant.fromProductType(parser.productType, parser.readByte()))) {
                                    // The case is chosen by the product type's ordinal. Ordinal 1
                                    // reads firmware, device-specific bytes and a MAC address, and
                                    // ordinal 5 reads firmware and a MAC address. Ordinal 2 reads
                                    // firmware and a MAC address only for variant ordinals 5 to 7.
                                    // Any other type reads firmware and a 10-byte serial only for
                                    // variant ordinals 8 and 9.
                                    switch (parser.productType.ordinal()) {
                                        case 1: {
                                            parser.firmwareVersion = parser.readHexShort();
                                            ProductType type = parser.productType;
                                            DeviceVariant variant = parser.variant;
                                            int deviceSpecificBytes;
                                            // Only FIRECROWN_CENTROID_RADIUST carries
                                            // device-specific bytes: variant ordinal 11 has three,
                                            // 12 and 13 have one, and all others have none. With
                                            // ordinal 11, populateDevice later splits the three
                                            // bytes into one value and two LED bytes.
                                            if (type == ProductType.FIRECROWN_CENTROID_RADIUST) {
                                                switch (variant.ordinal()) {
                                                    case 11:
                                                        deviceSpecificBytes = 3;
                                                        break;
                                                    case 12:
                                                    case 13:
                                                        deviceSpecificBytes = 1;
                                                        break;
                                                    default:
                                                        deviceSpecificBytes = 0;
                                                        break;
                                                }
                                            } else {
                                                deviceSpecificBytes = 0;
                                            }
                                            byte[] specificData = new byte[deviceSpecificBytes];
                                            for (int index = 0; index < deviceSpecificBytes; index++) {
                                                specificData[index] = parser.readByte();
                                            }
                                            parser.data = specificData;
                                            // The serial number is built from the MAC address
                                            // string read from the payload.
                                            String macAddress = parser.macAddress = parser.readMacAddress();
                                            parser.serialNumber = new SerialNumber(macAddress);
                                            parser.filtered = parser.filterResult(true);
                                            break;
                                        }
                                        case 2: {
                                            int variantOrdinal = parser.variant.ordinal();
                                            if (variantOrdinal == 5 || variantOrdinal == 6 || variantOrdinal == 7) {
                                                parser.firmwareVersion = parser.readHexShort();
                                                String macAddress = parser.macAddress = parser.readMacAddress();
                                                parser.serialNumber = new SerialNumber(macAddress);
                                                parser.filtered = parser.filterResult(true);
                                            }
                                            break;
                                        }
                                        case 5: {
                                            parser.firmwareVersion = parser.readHexShort();
                                            String macAddress = parser.macAddress = parser.readMacAddress();
                                            parser.serialNumber = new SerialNumber(macAddress);
                                            parser.filtered = parser.filterResult(true);
                                            break;
                                        }
                                        default: {
                                            int variantOrdinal = parser.variant.ordinal();
                                            if (variantOrdinal == 8 || variantOrdinal == 9) {
                                                parser.firmwareVersion = parser.readHexShort();
                                                // This case reads no MAC address; the 10 bytes after
                                                // the firmware version form the serial.
                                                byte[] serialBytes = new byte[10];
                                                for (int index = 0; index < 10; index++) {
                                                    serialBytes[index] = parser.readByte();
                                                }
                                                parser.serialNumber = new SerialNumber(serialBytes);
                                                parser.filtered = parser.filterResult(true);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // In the short layout a type byte comes first. The variant byte is
                            // then read whenever the type is allowed, with no check against the
                            // allowed variants, followed by a 4-byte serial.
                            byte typeCode = parser.readByte();
                            ProductType productType = ProductType.Lookup.lookup.get(typeCode);
                            parser.productType = productType;
                            if (productType != null && productTypes.contains(productType)) {
                                parser.variant = DeviceVariant.fromProductType(parser.productType, parser.readByte());
                                // getInt at an explicit index does not move the buffer, so
                                // position is advanced by hand. The value is widened without its
                                // sign into 8 bytes, so a read of -1 becomes 00 00 00 00 FF FF FF
                                // FF.
                                int serial = parser.buffer.getInt(parser.position);
                                parser.position += 4;
                                byte[] serialBytes = ByteBuffer.allocate(8).putLong(serial & 0xffffffffL).array();
                                parser.serialNumber = new SerialNumber(serialBytes);
                                parser.filtered = parser.filterResult(true);
                            }
                        }
                        String macAddress = parser.macAddress;
                        // label and extras are written on every filter attempt. When no filter
                        // matches, they hold the values from the last filter whose manufacturer
                        // data was present.
                        scanData.label = macAddress;
                        // Only true when the payload carried a non-empty MAC address that differs
                        // from the address the scanner reported. Two addresses that differ only in
                        // letter case give false.
                        boolean alreadyPaired = !(macAddress == null || macAddress.length() == 0
                                || StringsKt.equals(macAddress, result.getDevice().getAddress(), true));
                        DataKey.ExtraFlagKey pairedKey = DataKey.ExtraFlagKey.INSTANCE;
                        Boolean pairedValue = alreadyPaired;
                        if (pairedValue == null) {
                            scanData.extras.remove(pairedKey);
                        } else {
                            scanData.extras.put(pairedKey, pairedValue);
                        }
                        // populateDevice runs before the filtered check, so it also sees parses
                        // that did not match.
                        BleDeviceScanner.this.populateDevice(parser, scanData);
                        if (parser.filtered) {
                            // The hook's result becomes matched. The default returns true; a
                            // subclass returning false makes the device count as unsupported.
                            matched = BleDeviceScanner.this.onDeviceMatched(scanData);
                            break;
                        }
                    }
                    if (!matched) {
                        BleDeviceScanner.log.logger.debug("Device is not Supported! - " + device.getAddress());
                        // With the default handleUnsupportedDevice, an unmatched device is not
                        // reported. An override returning true has it reported as found anyway.
                        if (!BleDeviceScanner.this.handleUnsupportedDevice(result, scanData)) {
                            deviceScannedSuccessfully = matched;
                        }
                    } else {
                        deviceScannedSuccessfully = matched;
                    }
                    // A reported device gets onSupportedDeviceFound and a first RSSI callback. Its
                    // address also goes into foundAddresses, which allows later RSSI updates.
                    if (deviceScannedSuccessfully) {
                        BleDeviceScanner.log.logger.debug("Supported Device Found! - " + device.getAddress());
                        DeviceListener listener = BleDeviceScanner.this.deviceListener;
                        if (listener != null) {
                            listener.onSupportedDeviceFound(scanData);
                        }
                        DeviceCallback callback = BleDeviceScanner.this.resultListener;
                        if (callback != null) {
                            callback.onRssiUpdated(scanData, result.getRssi());
                        }
                        String address = device.getAddress();
                        BleDeviceScanner.this.foundAddresses.add(address);
                    }
                } else {
                    // With no filter set configured, every device at or above the threshold is
                    // reported with only its raw scan data.
                    BleDeviceScanner.log.logger.debug("Scan Record Parser is null - " + device.getAddress());
                    DeviceListener listener = BleDeviceScanner.this.deviceListener;
                    if (listener != null) {
                        listener.onSupportedDeviceFound(scanData);
                    }
                    DeviceCallback callback = BleDeviceScanner.this.resultListener;
                    if (callback != null) {
                        callback.onRssiUpdated(scanData, result.getRssi());
                    }

                    String address = device.getAddress();
                    BleDeviceScanner.this.foundAddresses.add(address);
                }

                // The address is stored whether the device was supported or not, so an unsupported
                // device is not parsed again while it stays in range.
                String key = device.getAddress();
                BleDeviceScanner.this.nearbyDevices.put(key, scanData);
            } else {
                BluetoothDevice device = result.getDevice();
                // Only devices that were reported get RSSI updates; stored devices that were not
                // supported are ignored here.
                if (BleDeviceScanner.this.foundAddresses.contains(device.getAddress())) {
                    BleDeviceData bleDeviceData = BleDeviceScanner.this.nearbyDevices.get(device.getAddress());
                    if (bleDeviceData != null) {
                        DeviceCallback callback = BleDeviceScanner.this.resultListener;
                        if (callback != null) {
                            callback.onRssiUpdated(bleDeviceData, result.getRssi());
                        }
                    }
                }
            }
        }

        // Batched results are not handled.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }
    };

    /**
     * The default dispatcher is used, so the timeout coroutine started in startScan runs off the
     * main thread.
     */
    @Override
    public CoroutineContext getCoroutineContext() {
        return Dispatchers.getDefault();
    }

    @Override
    public void dispatch(Context context, Intent intent) {
        // Location is checked before Bluetooth, so with both off LOCATION_DISABLED is reported.
        // Unlike in startScan, the location check here applies at every API level.
        boolean bluetoothEnabled = BluetoothUtils.isBluetoothEnabled(context);
        BleStateListener.BleState bleState = !BluetoothUtils.isLocationEnabled(context)
                ? BleStateListener.BleState.LOCATION_DISABLED : (!bluetoothEnabled ? BleStateListener.BleState.BLUETOOTH_DISABLED : BleStateListener.BleState.BLUETOOTH_READY);
        log.logger.debug(LogFormatter.format("BLE State Changing to state", new Object[0]));
        if (stateListener != null) {
            stateListener.onBLEStateChanged(bleState);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public BroadcastReceiver getReceiver() {
        return stateReceiver;
    }

    @Override
    public void setReceiver(BroadcastReceiver receiver) {
        stateReceiver = receiver;
    }

    @Override
    public void setPriority(int priority) {
        // The priority is passed to ReceiverRegistration together with this object as the
        // registrar.
        ReceiverRegistrar.ReceiverRegistration.register(this, priority);
    }

    @Override
    public Collection<String> getActions() {
        // Bluetooth adapter state changes and location provider changes are the two actions
        // listed, matching the two settings that dispatch checks.
        return CollectionsKt.listOf(new String[]{"android.bluetooth.adapter.action.STATE_CHANGED", "android.location.PROVIDERS_CHANGED"});
    }

    @Override
    public void unregister() {
        ReceiverRegistrar.ReceiverRegistration.unregister(this);
    }

    @Override
    public void addListener(DeviceListener currentDevice) {
        this.deviceListener = currentDevice;
    }

    @Override
    public void addStateListener(BleStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setCallback(DeviceCallback listener) {
        this.resultListener = listener;
    }

    /**
     * Both collections start empty. filterByName is computed once here, so names added to the
     * filter set later do not turn on name filtering.
     */
    public BleDeviceScanner(Context context, ScanSettings settings) {
        this.context = context;
        this.settings = settings;
        nearbyDevices = new HashMap<>();
        foundAddresses = new LinkedHashSet<>();
        DeviceFilterSet filterSet = settings.bleScanFilterConfig;
        filterByName = filterSet != null && filterSet.names != null && !filterSet.names.isEmpty();
    }

    /**
     * Ends the scan when the timeout coroutine (StartScanTimeoutCoroutine) has run.
     */
    public void clearTimeout() {
        // stopScan does nothing when no scan is running, so calling this again is harmless.
        stopScan();
    }

    /**
     * Called for the first filter whose parse matched; its result decides whether the device is
     * reported as supported.
     */
    public boolean onDeviceMatched(ScanResultData device) {
        return true;
    }

    /**
     * Called when no filter matched; returning true makes the device be reported as found anyway.
     */
    public boolean handleUnsupportedDevice(ScanResult currentDevice, ScanResultData device) {
        return false;
    }

    /**
     * Copies the reader's parsed fields into the scan data. It is called for each filter attempt,
     * so a later call overwrites what an earlier one wrote.
     */
    public void populateDevice(AdvertisementReader data, ScanResultData device) {
        device.companyId = data.length;
        device.productType = data.productType;
        device.productVariant = data.variant;
        device.serialNumber = data.serialNumber;
        String firmwareVersion = data.firmwareVersion;
        device.firmwareVersion = firmwareVersion;
        if (data.productType == ProductType.FIRECROWN_CENTROID_RADIUST) {
            byte[] deviceSpecificData = data.data;
            // Byte 0 becomes the value, and bytes 1 and 2 become LED values only when at least
            // three bytes exist. Variant ordinal 12 gives one byte, so the LED values are null,
            // and an empty array adds no extra at all.
            if (deviceSpecificData.length != 0) {
                byte value = deviceSpecificData[0];
                byte[] ledsValues = deviceSpecificData.length > 2
                        ? new byte[]{deviceSpecificData[1], deviceSpecificData[2]} : null;
                DataKey.FirecrownDataKey key = DataKey.FirecrownDataKey.INSTANCE;
                DeviceSpecificData specificData = new DeviceSpecificData(value, ledsValues);
                device.extras.put(key, specificData);
            }
        }
    }
}
