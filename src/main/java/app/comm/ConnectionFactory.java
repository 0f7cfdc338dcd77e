/*
 * Builds the transport objects the communication layer uses to reach a device: TCP or TLS sockets
 * and USB serial links for fixed sets of module ids, and BLE connection managers paired with a
 * device scanner chosen per module. The BLE path reads per-session data from the shared session
 * store: serial number, bonding state and stored device data. That store is resolved lazily
 * through StoreLookup on the first getStore call and reused afterwards. createBleConnection fills
 * an IoConfig builder and calls createNordicDeviceScanner through its defaults helper; that method
 * derives scan filters and settings, and createConnection picks the scanner class. The TCP and USB
 * methods throw for any module id outside their cases.
 */
package app.comm;

import android.content.Context;
import android.util.Log;

import app.ble2.BleConnectionManager;
import app.ble2.BleDeviceScanner;
import lg.BLENordicMultiChannelConnection;
import app.ble2.FirecrownDataFilter;
import app.ble2.NameListFilter;
import app.ble2.NameScanner;
import app.ble2.NordicConnection;
import app.ble2.ServiceUuidFilter;
import app.ble2.ServiceUuidScanner;
import app.ble2.TalonAddressFilter;
import app.ble2.TimestampedState;
import app.ble2.UuidAddressFilter;
import app.ble2.UuidScanFilter;
import app.ble2.DeviceCallback;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.log.TaggedLogger;
import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.CommunicationStateType;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.communication.ServiceMode;
import ble.BLECharacteristicConfig;
import ble.BleDeviceData;
import ble.ConnectModeKt;
import ble.DeviceFilterSet;
import ble.ProductType;
import devicescan.ScanSettings;
import kotlin.Lazy;
import kotlin.jvm.functions.Function1;
import link.AbstractConnection;
import link.SocketConnection;
import link.SslConnection;
import usb.io.IoConfig;
import usb.io.UsbSerialConnection;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ConnectionFactory {
    public final TaggedLogger log;

    /**
     * Converted with TimeUnit to milliseconds (5 becomes 5000) and passed as the first argument of
     * every TimestampedState built in createBleConnection.
     */
    public final int timeoutSeconds;

    /**
     * Resolved on the first getStore call rather than in the constructor, so a factory can be
     * built before the dependency container starts; kotlin lazy in its default mode synchronizes
     * that first resolution and caches the result.
     */
    public final Lazy store$delegate;

    public ConnectionFactory() {
        this.log = LogUtilKt.taggedLog("ConnFactory");
        this.timeoutSeconds = 5;
        this.store$delegate = kotlin.LazyKt.lazy(StoreLookup.INSTANCE);
    }

    public final CommunicationSessionManager getStore() {
        return (CommunicationSessionManager) this.store$delegate.getValue();
    }

    /**
     * Only the four module ids in the first case group get a socket; useSSL chooses between a TLS
     * connection built from the key file path and its password, and a plain socket to the same
     * address and port.
     */
    public final SocketConnection createTcpConnection(
            ModuleID selectedModuleID,
            String ipAddress,
            int port,
            boolean useSSL,
            String key,
            String keyPassword
    ) {
        this.log.debug(ipAddress + ":" + port);
        ModuleID moduleID = selectedModuleID;
        switch (moduleID) {
            case RAD97:
            case RADICAL7:
            case ROOT:
            case RADIUS_VSM:
                if (useSSL) {
                    return new SslConnection(ipAddress, port, new File(key), keyPassword);
                } else {
                    return new SocketConnection(ipAddress, port);
                }
            default:
                // sneakyThrow is declared to return RuntimeException but always throws, so "throw
                // sneakyThrow(...)" lets the switch end without a return while the checked
                // Exception escapes undeclared.
                throw sneakyThrow(new Exception("Module " + moduleID + " not supported"));
        }
    }

    /**
     * Only the two module ids in the case group get a USB serial connection; the listener is
     * stored on it right after construction, and every other id throws.
     */
    public final AbstractConnection createUsbConnection(ModuleID moduleID, Context context, UsbSerialConnection.DeviceListener listener) {
        this.log.debug("loadUSBConnection() called with: moduleID = " + moduleID + ", context = " + context);
        ModuleID moduleID2 = moduleID;
        switch (moduleID2) {
            case ISPO2:
            case ISPO2_RX: {
                UsbSerialConnection usbConnection = new UsbSerialConnection(context);
                usbConnection.deviceListener = listener;
                return usbConnection;
            }
            default:
                throw sneakyThrow(new Exception("Unsupported Module " + moduleID2));
        }
    }

    /**
     * Fills in defaults, then delegates to createNordicDeviceScanner. A non-null superMarker is
     * rejected. When mask bit 32 is set, searchMode is replaced by 1 and the passed value is
     * ignored; for example, createBleConnection passes 0 with mask 32, so the scan runs with mode
     * 1.
     */
    public static BleDeviceScanner createNordicDeviceScanner$default(
            ConnectionFactory connectionFactory,
            CommunicationSession communicationSession,
            Context context,
            int timeoutMillis,
            com.dalvono.swallow.core.models.communication.Module module,
            ModuleID moduleID,
            int searchMode,
            int defaultsMask,
            Object superMarker
    ) {
        if (superMarker != null) {
            throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: createNordicDeviceScanner"
            );
        }
        if ((defaultsMask & 32) != 0) {
            searchMode = 1;
        }
        return connectionFactory.createNordicDeviceScanner(communicationSession, context, timeoutMillis, module, moduleID, searchMode);
    }

    /**
     * Builds a scanner for one session: the session's serial number becomes part of the scan
     * filter, and the module identifier, when present, pins the scan to that address. Both
     * branches then go through createConnection.
     */
    public final BleDeviceScanner createNordicDeviceScanner(
            CommunicationSession communicationSession,
            Context context,
            int timeoutMillis,
            com.dalvono.swallow.core.models.communication.Module module,
            ModuleID moduleID,
            int searchMode) {
        BaseCommunicationModel model = getStore().findModel(communicationSession.getSessionId());
        String serialNumber = model != null ? model.serialNumber : null;
        FilterBuilder filterBuilder;
        // Null and empty serial numbers are treated alike: for "" or a session with no model, no
        // FilterBuilder is made and null goes to the filter lookup.
        if (serialNumber == null) {
            filterBuilder = null;
        } else {
            if (serialNumber.length() == 0) {
                filterBuilder = null;
            } else {
                filterBuilder = new FilterBuilder(serialNumber);
            }
        }
        DeviceFilterSet filter = ModuleID.Companion.getScanFilterFromModule(communicationSession, moduleID, filterBuilder);
        String identifier = module != null ? module.getIdentifier() : null;
        // Without a module or identifier the scan has no target address and relies on the filter
        // set alone; the second branch below is the same except that it also sets the address.
        if (module == null || identifier == null) {
            TaggedLogger taggedLogger = this.log;
            StringBuilder msgBuilder = new StringBuilder("Initializing BLEScanner without Target Device Filter. ModuleID= [");
            msgBuilder.append(moduleID);
            msgBuilder.append("], identifier = [");
            msgBuilder.append(identifier);
            msgBuilder.append(']');
            taggedLogger.info(msgBuilder.toString());
            ScanSettings.Builder builder = new ScanSettings.Builder();
            builder.ignoreDuplicates = true;
            // Direct-sensor modules accept any signal strength down to -127; others ignore devices
            // weaker than -85. The range check keeps any value inside -127..0; both values here
            // pass unchanged.
            int rssiThreshold = moduleID.isDirectSensorMode() ? -127 : -85;
            if (rssiThreshold > 0 || rssiThreshold < -127) {
                Log.d("DeviceScannerBuilder", "Invalid minBluetoothRSSI must between -127 & 0, using default Min of -127");
                rssiThreshold = -127;
            }
            builder.rssiThreshold = rssiThreshold;
            builder.timeoutMillis = timeoutMillis;
            builder.filter = filter;
            builder.scanMode = searchMode;
            return createConnection(moduleID, context, new ScanSettings(builder));
        }
        TaggedLogger taggedLogger2 = this.log;
        StringBuilder msgBuilder2 = new StringBuilder("Initializing BLEScanner with Target Identifier Filter. ModuleID= [");
        msgBuilder2.append(moduleID);
        msgBuilder2.append("], identifier = [");
        msgBuilder2.append(identifier);
        msgBuilder2.append(']');
        taggedLogger2.info(msgBuilder2.toString());
        ScanSettings.Builder builder2 = new ScanSettings.Builder();
        builder2.ignoreDuplicates = true;
        int rssiThreshold2 = moduleID.isDirectSensorMode() ? -127 : -85;
        if (rssiThreshold2 > 0 || rssiThreshold2 < -127) {
            Log.d("DeviceScannerBuilder", "Invalid minBluetoothRSSI must between -127 & 0, using default Min of -127");
            rssiThreshold2 = -127;
        }
        builder2.rssiThreshold = rssiThreshold2;
        builder2.timeoutMillis = timeoutMillis;
        // The module identifier is used as the target address for the scan.
        builder2.address = identifier;
        builder2.filter = filter;
        builder2.scanMode = searchMode;
        return createConnection(moduleID, context, new ScanSettings(builder2));
    }

    /**
     * Maps each module id to a scanner subclass; ids with no case, and null-free ids not listed,
     * get the generic BleDeviceScanner with the same settings.
     */
    public BleDeviceScanner createConnection(ModuleID moduleID, Context context, ScanSettings settings) {
        ModuleID moduleID2 = moduleID;
        switch (moduleID2) {
            case OMRONBPMONITOR:
            case OMRONBODYCOMPSCALE:
            case OMRONWEIGHTSCALE:
                return new ServiceUuidScanner(context, settings);
            case AIRSPO2:
            case STK:
                return new NameListFilter(context, settings);
            case HUB:
                return new NameScanner(context, settings);
            case MIGHTYSAT:
                return new TalonAddressFilter(context, settings);
            case TIR1:
                return new UuidScanFilter(context, settings);
            case RTR:
            case RADIUST:
                return new FirecrownDataFilter(context, settings);
            case KINSAQCT:
                return new UuidAddressFilter(context, settings);
            case CONTOUR:
                return new ServiceUuidFilter(context, settings);
            default:
                return new BleDeviceScanner(context, settings);
        }
    }

    /**
     * Builds the IoConfig, picks the link class and decides whether a scanner is attached. With a
     * module, a scanner is always created; without one, the manager gets a null scanner and the
     * stored session data, if any, becomes the config listener.
     */
    public final BleConnectionManager createBleConnection(
            com.dalvono.swallow.core.models.communication.Module module,
            CommunicationSession startCommunicationParams,
            Context context,
            ModuleID moduleID,
            DeviceCallback listner,
            Function1<? super IoConfig.Builder, ? extends IoConfig.Builder> configuration) {
        BLECharacteristicConfig mBleConfig = ModuleID.Companion.getBLECharacteristicsFromModule(moduleID);
        String identifier = module != null ? module.getIdentifier() : null;
        CommunicationSessionManager store = getStore();
        BaseCommunicationModel model = store.findModel(startCommunicationParams.getSessionId());
        // A BondingRequired state stored on the session model overrides the module's own default;
        // for example, a stored false turns off autoReconnect even for a module that requires
        // bonding.
        CommunicationState bondingState = model != null ? model.getState(CommunicationStateType.BondingRequired.INSTANCE) : null;

        boolean bondingRequired = (bondingState instanceof CommunicationState.BondingRequired) ? ((CommunicationState.BondingRequired) bondingState).getValue() : moduleID.getRequiresBonding();
        this.log.info("Bonding Required = [" + bondingRequired + "]");
        IoConfig.Builder ioConfBuilder = new IoConfig.Builder();
        ioConfBuilder.autoReconnect = bondingRequired;
        // 512 is stored when the module asks for the maximum MTU, otherwise -1.
        ioConfBuilder.timeoutMs = (moduleID.getRequestForMaxMTU()) ? 512 : -1;
        ioConfBuilder.filter = mBleConfig;
        // The caller's configuration runs after the defaults above, so it can change them, but the
        // retries and listener values set below are assigned afterwards and win over anything it
        // sets.
        if (configuration != null) {
            configuration.invoke(ioConfBuilder);
        }
        BleConnectionManager bleConnection1;
        // With an identifier the connect mode 2 is used with 2 retries; without one mode 1 is used
        // with 1 retry.
        if (module != null) {
            if (identifier != null) {
                this.log.info("Initializing BLE Connection in " + ConnectModeKt.getConnectModeName(2) + " Mode for module = [" + moduleID + "], identifier = [" + identifier + ']');
                ioConfBuilder.retries = 2;
            } else {
                this.log.info("Initializing BLE Connection in " + ConnectModeKt.getConnectModeName(1) + " Mode or module = [" + moduleID + "], identifier = [null]");
                ioConfBuilder.retries = 1;
            }
            TimestampedState mIoConfig = new TimestampedState(TimeUnit.SECONDS.toMillis(this.timeoutSeconds), ioConfBuilder);
            // Scanner timeout in milliseconds: 10000 in live-monitoring service mode, 15000 in
            // every other mode.
            int timeOut = (CommunicationSessionManager.getServiceMode() == ServiceMode.LIVE_MONITORING) ? 10000 : 15000;
            // ProductType OTHER modules use the multi-channel connection, except KINSAQCT, which
            // shares the single-channel path with all other product types.
            if ((moduleID.getProductType() == ProductType.OTHER) && moduleID != ModuleID.KINSAQCT) {
                bleConnection1 = new BleConnectionManager(new BLENordicMultiChannelConnection(context, mIoConfig), createNordicDeviceScanner$default(this, startCommunicationParams, context, timeOut, module, moduleID, 0, 32, null), listner);
            } else {
                bleConnection1 = new BleConnectionManager(new NordicConnection(context, mIoConfig), createNordicDeviceScanner$default(this, startCommunicationParams, context, timeOut, module, moduleID, 0, 32, null), listner);
            }
        } else {
            // The session model is looked up again here; when it carries session data, that data
            // becomes the config listener and the retry count is left as set by the defaults and
            // configuration.
            BaseCommunicationModel model1 = getStore().findModel(startCommunicationParams.getSessionId());
            BleDeviceData data = model1 != null ? model1.sessionData : null;
            if (data != null) {
                this.log.info("Initializing BLE Connection in " + ConnectModeKt.getConnectModeName(3) + " Mode or module = [" + moduleID + "], identifier = [" + identifier + ']');
                ioConfBuilder.listener = data;
            } else {
                this.log.info("Initializing BLE Connection in " + ConnectModeKt.getConnectModeName(1) + " Mode or module = [" + moduleID + "], identifier = [" + identifier + ']');
                ioConfBuilder.retries = 1;
            }
            TimestampedState mIoConfig2 = new TimestampedState(TimeUnit.SECONDS.toMillis(this.timeoutSeconds), ioConfBuilder);

            // Same link-class choice as above, but no scanner is passed, so this manager has
            // nothing to scan with.
            if ((moduleID.getProductType() == ProductType.OTHER) && moduleID != ModuleID.KINSAQCT) {
                bleConnection1 = new BleConnectionManager(new BLENordicMultiChannelConnection(context, mIoConfig2), null, listner);
            } else {
                bleConnection1 = new BleConnectionManager(new NordicConnection(context, mIoConfig2), null, listner);
            }
        }
        return bleConnection1;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
