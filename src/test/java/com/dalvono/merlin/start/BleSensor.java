package com.dalvono.merlin.start;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import app.availability.ModuleIdentifierFixer;
import app.binding.adapters.PreferencesStore;
import app.comm.model.BaseCommunicationModel;
import app.data.ParameterType;
import app.model.Module;
import app.model.Profile;
import app.model.card.Gender;
import app.repository.ModelStore;
import app.repository.SessionRepository;
import ble.BLECharacteristicConfig;
import ble.BleDeviceData;
import ble.DeviceVariant;
import ble.ProductType;
import ble.SerialNumber;
import com.dalvono.merlin.DalvonoMerlinApplication;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.ModuleID;
import device.gatt.GattUuids;
import io.reactivex.schedulers.Schedulers;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;
import standin.StkDatabaseStandIn;
import standin.StkLiveStandIn;
import standin.StkOtaStandIn;
import standin.StkSensorStandIn;

/**
 * The host's side of the STK W1 sensor (stand-in) over Robolectric's Bluetooth, as {@link UsbBoard} is the
 * USB board's: {@link #attach} switches Bluetooth on (and announces it as the system does) and lets the sensor advertise (name "STK_5701", the
 * service and Dalvono manufacturer data that the STK scan filter and NameListFilter look for, in the full
 * layout: product 0x07, variant just-works, firmware, its address) to every scan that starts; a GATT
 * connection to it is accepted with the service and characteristics of the STK's BLECharacteristicConfig.
 * This shadow (register it with {@code @Config(shadows = BleSensor.class)}) hands what the app writes to the
 * sensor's characteristic to {@link StkSensorStandIn} (live, database and firmware update parts) and delivers
 * its frames to the app as notifications of the characteristic the app listens on, one by one on the
 * sensor's own thread (the radio). Out of range (StkOtaStandIn's packetsInRange), it comes back after a while as a
 * radio finds it again, and answers the app's pending connection.
 */
@Implements(BluetoothGatt.class)
public class BleSensor extends ShadowBluetoothGatt {
    public static final String ADDRESS = "C4:7F:51:00:57:01", NAME = "STK_5701";
    private static final BLECharacteristicConfig CONFIG = ModuleID.Companion.getBLECharacteristicsFromModule(ModuleID.STK);
    /** The sensor's stored session: one reading every 10 s from 50 min ago, 45 of them. */
    public static final int STORED_SESSION = 7, STORED_READINGS = 45;
    public static final byte[] FIRMWARE = {'V', 0x12, 0x00, 0x0A};
    public static volatile StkSensorStandIn sensor;
    /** False while the sensor is out of range: connections to it are not answered. */
    private static volatile boolean inRange;
    /** How long the sensor stays out of range (the main looper's clock). */
    private static final long AWAY_MS = 3000;
    /** The app's last GATT connection to the sensor, answered when it is back in range. */
    private static volatile BluetoothGatt pending;
    private static volatile BluetoothGatt linked;
    private static ExecutorService radio;

    @RealObject private BluetoothGatt gatt;

    /** A new GATT connection of the app (BluetoothDevice.connectGatt hands it the callback): the sensor answers it when in range. */
    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        if (sensor == null || !ADDRESS.equals(gatt.getDevice().getAddress())) return;
        BluetoothGattService service = new BluetoothGattService(CONFIG.getServiceCharacteristic(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notifying = new BluetoothGattCharacteristic(CONFIG.getIncomingCharacteristic(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifying.addDescriptor(new BluetoothGattDescriptor(CONFIG.getNotificationDescriptorCharacteristic(),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifying);
        service.addCharacteristic(new BluetoothGattCharacteristic(CONFIG.getOutgoingCharacteristic(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        addDiscoverableService(service);
        pending = gatt;
        // the link comes up once the app's connect call has returned, as the radio reports it
        new Handler(Looper.getMainLooper()).post(() -> {
            if (inRange) answer(gatt);
        });
    }

    /** The sensor answers the app's pending connection (the shadow reports it connected; discovery finds its service). */
    private static void answer(BluetoothGatt g) {
        if (g == null || ((ShadowBluetoothGatt) Shadow.extract(g)).isClosed()) return;
        linked = g;
        g.connect();
    }

    /** What the app writes to the sensor's characteristic goes to the sensor; its answer comes back as notifications. */
    @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        int result = super.writeCharacteristic(characteristic, value, writeType);
        StkSensorStandIn s = sensor;
        if (s != null && gatt == linked && characteristic.getUuid().equals(CONFIG.getOutgoingCharacteristic())) {
            byte[] written = value.clone();
            radio.execute(() -> notifyApp(s.respond(written)));
        }
        return result;
    }

    /** The sensor's frames, as notifications of the characteristic the app listens on (nothing while no link stands). */
    private static void notifyApp(byte[] frames) {
        BluetoothGatt g = linked;
        if (frames == null || frames.length == 0 || g == null) return;
        BluetoothGattCharacteristic c = g.getService(CONFIG.getServiceCharacteristic()).getCharacteristic(CONFIG.getIncomingCharacteristic());
        ((ShadowBluetoothGatt) Shadow.extract(g)).getGattCallback().onCharacteristicChanged(g, c, frames);
    }

    /** Bluetooth on and allowed, and the sensor advertising (in range), with a stored session on board. */
    public static BluetoothDevice attach() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ExecutorService r = radio = Executors.newSingleThreadExecutor(task -> {
            Thread t = new Thread(task, "BleSensor radio");
            t.setDaemon(true);
            return t;
        });
        java.util.function.Consumer<byte[]> toApp = frame -> {
            if (!r.isShutdown()) r.execute(() -> notifyApp(frame));
        };
        sensor = new StkSensorStandIn(new StkLiveStandIn(toApp),
                new StkDatabaseStandIn(toApp, STORED_SESSION, System.currentTimeMillis() - 50 * 60_000L, STORED_READINGS, 10),
                new StkOtaStandIn(BleSensor::awhileAway, 2, FIRMWARE));
        inRange = true;

        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(NAME);
        ByteBuffer adv = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        adv.put((byte) (NAME.length() + 1)).put((byte) 0x09).put(NAME.getBytes());
        adv.put((byte) 17).put((byte) 0x07).putLong(GattUuids.serviceDUuid.getLeastSignificantBits())
                .putLong(GattUuids.serviceDUuid.getMostSignificantBits());
        // Dalvono (0x0243): layout 1, product 0x07, variant 0, firmware 1.2, the address
        adv.put((byte) 14).put((byte) 0xff).putShort((short) 0x0243).put(new byte[] {1, 0x07, 0, 1, 2});
        for (String b : ADDRESS.split(":")) adv.put((byte) Integer.parseInt(b, 16));
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, Arrays.copyOf(adv.array(), adv.position())));
        ((ShadowBluetoothLeScanner) Shadow.extract(adapter.getBluetoothLeScanner())).addScanResult(
                new ScanResult(device, 0x11, 1, 0, 0xff, 127, -50, 0, record, System.nanoTime()));
        return device;
    }

    /** The sensor goes out of range: the link drops (its supervision timeout), and connections go unanswered. */
    private static void away() {
        inRange = false;
        BluetoothGatt g = linked;
        linked = null;
        if (g != null) ((ShadowBluetoothGatt) Shadow.extract(g)).getGattCallback()
                .onConnectionStateChange(g, 8 /* GATT_CONN_TIMEOUT */, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Out of range for a while: back after AWAY_MS, the sensor answers the connection the app asked for meanwhile. */
    private static void awhileAway() {
        away();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (sensor == null) return; // switched off meanwhile
            inRange = true;
            answer(pending);
        }, AWAY_MS);
    }

    /** The sensor is switched off and gone. */
    public static void detach() throws Exception {
        away();
        StkSensorStandIn s = sensor;
        sensor = null;
        pending = null;
        if (s != null) s.close();
        if (radio != null) radio.shutdown();
    }

    /**
     * The saved state that STK onboarding leaves for this sensor, as the program's next start finds it (as
     * {@link UsbBoard#onboard} for the board): a profile, the session model named by the sensor's address with
     * the scanned device (ASIC, no bonding: ModuleFindingFragment), saved (finishOnboarding), the module row
     * selected (the result's handler, CallbackAdapter: module type 5).
     */
    public static BaseCommunicationModel onboard() {
        Profile profile = new Profile("P", "X", 0L, null, Gender.values()[0], null, true);
        profile.profileId = SessionRepository.INSTANCE.insertProfile(profile).subscribeOn(Schedulers.io()).blockingGet();
        ModelStore.INSTANCE.saveSelectedProfile(profile);
        BleDeviceData scanned = new BleDeviceData();
        scanned.companyId = 0x0243;
        scanned.macAddress = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        scanned.serialNumber = new SerialNumber(ADDRESS.getBytes());
        scanned.productType = ProductType.SQUARE_TAILED_KITE;
        scanned.productVariant = DeviceVariant.STK_JUST_WORKS;
        scanned.name = NAME;
        CommunicationSession configuration = CommunicationSession.Companion.getConfiguration();
        BaseCommunicationModel found = ModuleIdentifierFixer.instance.getOrCreateModel(configuration, ModuleID.STK, true);
        found.updateState(new CommunicationState.ModuleIDState(ModuleID.STK));
        found.sessionData = scanned;
        found.updateState(new CommunicationState.Asic(true));
        found.updateState(new CommunicationState.BondingRequired(false));
        CommunicationSession session = new CommunicationSession(ADDRESS, ModuleID.STK.name());
        ModuleIdentifierFixer.instance.replaceSession(configuration, session);
        DalvonoMerlinApplication.getDeviceSessionManager().saveActiveSessions(session);
        long moduleId = SessionRepository.INSTANCE.saveModule(new Module(5, 1, "ACME", "Firmware Version", ADDRESS,
                EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR, ParameterType.PI, ParameterType.PVI, ParameterType.RRP), null, 64))
                .subscribeOn(Schedulers.io()).blockingGet();
        PreferencesStore.INSTANCE.setBleSessionId(session.getSessionId());
        PreferencesStore.INSTANCE.setSelectedModuleId(moduleId);
        return ModuleIdentifierFixer.instance.findModel(session.getSessionId());
    }
}
