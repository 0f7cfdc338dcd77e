/*
 * Drives the onboarding activity under Robolectric through whole flows: the blood pressure
 * monitor's landing step, STK finding by Bluetooth scan, the multi-device picker across a
 * recreation, and hub finding by a scanned Data Matrix code. Each test fakes what the phone and
 * the device supply, then waits for the screens to react before pressing the next button. Faked
 * inputs are Bluetooth features and permissions, advertising packets fed straight into the app's
 * scan callbacks, and connection and state reports set on the configuration session's model.
 * RxJava computation time only moves when a test advances rxTime, so scan windows and timers
 * elapse on demand. The static helpers are also used by the blood pressure monitor flow test.
 */
package com.dalvono.swallow.core.ui.activity;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import app.comm.model.BaseCommunicationModel;
import androidx.lifecycle.ViewModelProvider;
import ble.ProductType;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningState;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningViewModel;
import ble.BleDeviceData;
import app.comm.model.CommunicationSessionManager;
import app.chart.scale.ConnectionState;
import com.dalvono.merlin.start.StartApp;
import com.dalvono.swallow.core.common.util.ModuleLookupKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.communication.ServiceMode;
import com.dalvono.swallow.core.ui.R;
import com.dalvono.swallow.core.ui.dialog.SelectBTDeviceDialogFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.ModuleFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronManualEntryPinFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OnBoardingMasterFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.DeviceSelectionFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.SensorStatusFragment;
import app.device.data.HubFirmwareDataGroup;
import app.device.data.HubPairedSensorInfoDataGroup;
import device.protocol2.SensorConnectionState;
import com.dalvono.swallow.core.models.viewmodel.HubFindingFragmentViewModel;
import com.dalvono.swallow.core.models.viewmodel.HubRegistrationState;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import java.util.HashMap;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import device.gatt.GattUuids;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The onboarding flows by ModuleID from their landing screens (OnBoardingActivity as the device screen starts it). */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingFlowsTest {
    /**
     * Fake clock for RxJava 2 computation work; timed operators such as the scan's collection
     * window fire only when a test advances it.
     */
    private final TestScheduler rxTime = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Every computation scheduler request gets the same TestScheduler, so one advanceTimeBy
        // moves all timers together.
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxTime);
        // The service takes service mode changes on its IO scheduler (stop, reset and restart the sessions);
        // here it does so at once, so the link's reports below come after it.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.rxjava3.schedulers.Schedulers.trampoline());
        StartApp.bindServices();
        // Clearing the handler puts IO work back on real threads after binding, which is why the
        // tests poll with await instead of asserting at once.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
    }

    @After
    public void tearDown() {
        // The service mode is reset before the services are destroyed, so the next test's
        // bindServices does not start from the configuration mode a flow left behind.
        CommunicationSessionManager.setServiceMode(ServiceMode.UNKNOWN);
        StartApp.destroyServices();
        // Resets only the RxJava 2 plugins; this removes the computation handler set in setUp.
        RxJavaPlugins.reset();
    }

    /**
     * Starts the activity with the given ModuleID extra and runs it through create, start and
     * resume; a null id lands on the device selection screen, as the hub test shows.
     */
    public static OnBoardingActivity launch(ModuleID id) {
        OnBoardingActivity a = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent().putExtra("ModuleID", id)).setup().get();
        // Lets navigation and fragment transactions posted during setup finish, so callers can
        // inspect the shown screen right away.
        ShadowLooper.idleMainLooper();
        return a;
    }

    public static Fragment shown(FragmentManager fm) {
        // The activity's nav host; its primary navigation fragment is the destination currently on
        // screen.
        Fragment host = fm.findFragmentById(R.id.onboarding_nav_host);
        return ((NavHostFragment) host).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The step the landing's OnBoardingMasterFragment shows. */
    public static Fragment step(OnBoardingActivity a) {
        OnBoardingMasterFragment master = (OnBoardingMasterFragment) shown(a.getSupportFragmentManager());
        // The master fragment has its own inner nav host, so a step sits two navigation levels
        // down; this cast fails if the top-level screen is not the master.
        NavHostFragment inner = (NavHostFragment) master.getChildFragmentManager().findFragmentById(R.id.onboarding_navhost);
        return inner.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static void click(View v) {
        // performClick would run the listener even on a disabled view, so the assertion keeps the
        // test from pressing a button the user could not.
        assertTrue(v.isEnabled());
        v.performClick();
        // Runs the navigation or work the click posted before the caller looks at the next screen.
        ShadowLooper.idleMainLooper();
    }

    /** Model events reach the screens through the IO dispatcher: idle the main looper until they arrived. */
    private static BaseCommunicationModel configModel() {
        // Can return null while the service is restarting sessions, which is why the awaits check
        // for null before reading the model's state.
        return KoinJavaComponent.<CommunicationSessionManager>get(CommunicationSessionManager.class)
                .findModel(CommunicationSession.CONFIGURATION_SESSION_ID);
    }

    @Test
    public void landingStepButtonsLeadOnInTheWizard() {
        // Starting with the blood pressure monitor's id opens the master fragment, whose first
        // step has the direct scan button.
        OnBoardingActivity a = launch(ModuleID.OMRONBPMONITOR);
        click(step(a).requireView().findViewById(R.id.btnScanDirectly));
        assertTrue(step(a) instanceof OmronManualEntryPinFragment);
    }

    /** Bluetooth on, scanning allowed: what the phone gives a finding screen. */
    public static void bluetoothReady() {
        Application app = RuntimeEnvironment.getApplication();
        // Both classic and low-energy Bluetooth features are declared, so a screen that checks
        // either one proceeds to scanning.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Grants the scan and connect permissions together with fine location, covering both newer
        // and older permission checks a finding screen may make.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The scan is started only against an enabled adapter; this sets the shadow adapter to on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * A device advertising as the sensors do (name, service UUID, manufacturer data of Dalvono's company id
     * 0x0243), reported by the radio to the scans the app started.
     */
    private static void advertise(String address, String name, UUID service, byte... payload) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Advertising data is a run of structures, each a length byte counting its type byte and
        // data, then the type, then the data; for example "STK_4455" is 8 bytes, so its name
        // structure starts with 9.
        ByteBuffer adv = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        byte[] n = name.getBytes();
        adv.put((byte) (n.length + 1)).put((byte) 0x09).put(n);
        // Length 17 is the type byte plus the 16 UUID bytes; little-endian order with the least
        // significant half first writes the UUID fully byte-reversed, as 128-bit UUIDs are sent
        // over the air.
        adv.put((byte) 17).put((byte) 0x07).putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        // The manufacturer data length adds the type byte and the two company id bytes to the
        // payload; the STK test's 11-byte payload gives 14.
        adv.put((byte) (payload.length + 3)).put((byte) 0xff).putShort((short) 0x0243).put(payload);
        // ScanRecord's parser is hidden from app code, so it is called by reflection on just the
        // bytes written, up to the buffer's position.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, Arrays.copyOf(adv.array(), adv.position())));
        // Event type 0x11 combines Android's connectable and legacy flags, 0xff and 127 are its
        // SID-not-present and TX-power-not-present values, and -50 is the signal strength
        // reported.
        ScanResult result = new ScanResult(device, 0x11, 1, 0, 0xff, 127, -50, 0, record, System.nanoTime());
        // Iterates a copy because a callback may start or stop scans while handling the result,
        // which would change the shadow's callback list mid-loop.
        for (ScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            cb.onScanResult(ScanSettingsCallbackAllMatches, result);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Matches Android's all-matches callback type, passed as each result's callback type.
     */
    private static final int ScanSettingsCallbackAllMatches = 1;

    /**
     * The STK advertises (full layout: header 1, product 0x07, variant 0, firmware, its MAC address); the finding screen
     * keeps it on the configuration model and switches the service to configuration (which restarts the
     * sessions on its IO thread). The restarted session opens the BLE link (Robolectric's radio, no device answers):
     * once it reported its attempt, the test reports what the link does once the STK answered (paired module
     * details, connected), as CommManager does.
     */
    @Test
    public void bleModuleFindingRegistersTheScannedModuleAndReturnsIt() throws Exception {
        bluetoothReady();
        OnBoardingActivity a = launch(ModuleID.STK);
        assertTrue(shown(a.getSupportFragmentManager()) instanceof ModuleFindingFragment);
        advertise("00:11:22:33:44:55", "STK_4455", GattUuids.serviceDUuid,
                (byte) 1, (byte) 0x07, (byte) 0, (byte) 1, (byte) 2, (byte) 0, (byte) 0x11, (byte) 0x22, (byte) 0x33, (byte) 0x44, (byte) 0x55);
        // Advancing fake time by 2 s ends the scan's collection window so the finding screen
        // evaluates what it found.
        rxTime.advanceTimeBy(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // The activity-scoped instance, the same one the finding screen uses, so its state
        // reflects the scan above.
        BLEScanningViewModel scan = new ViewModelProvider(a).get(BLEScanningViewModel.class);
        assertEquals(BLEScanningState.SINGLE_DEVICE_FOUND, scan.getBleScanningState().getValue());
        // The single device found is the first and only entry of the nearby list.
        BleDeviceData device = scan.getNearbyBleModules().getValue().get(0);
        assertEquals("00:11:22:33:44:55", device.macAddress.getAddress());
        // The product and variant bytes in the advertised payload decide this product type.
        assertEquals(ProductType.SQUARE_TAILED_KITE, device.productType);
        assertEquals(ServiceMode.DEVICE_CONFIGURATION, CommunicationSessionManager.getServiceMode());
        // the service restarts the configuration session on its IO thread: the new model once it connects
        await(() -> configModel() != null && configModel().getConnectionState() == ConnectionState.CONNECTING);
        BaseCommunicationModel model = configModel();
        // The configuration session is opened for exactly the device the scan found, compared by
        // equality with the scanned entry.
        assertEquals(device, model.sessionData);

        // The link's part once the STK answered: paired (module details), connected.
        model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.STK, device);
        model.setConnectionState(ConnectionState.CONNECTED);
        // The finish button belongs to the top-level finding screen, not to a master step, so it
        // is looked up through shown.
        View finish = shown(a.getSupportFragmentManager()).requireView().findViewById(R.id.btnNext);
        // The button becomes visible only after the connection report reaches the screen, which
        // happens asynchronously.
        await(() -> finish.getVisibility() == View.VISIBLE);
        click(finish);
        // The activity finishes after the result is set, so waiting for isFinishing makes the
        // result readable.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The session id in the result is the module's MAC address string.
        assertEquals("00:11:22:33:44:55", result.getStringExtra("SessionID"));
        assertEquals(device.macAddress, result.getParcelableExtra("BLEDevice"));
        assertEquals(ModuleID.STK, result.getSerializableExtra("ModuleID"));
    }

    @Test
    public void pickerOfSeveralFoundModulesOpenWhenTheScreenIsRecreatedDoesNotCrash() throws Exception {
        bluetoothReady();
        // Kept as a controller, not just an activity, so the test can recreate the activity below.
        org.robolectric.android.controller.ActivityController<OnBoardingActivity> c = Robolectric.buildActivity(
                OnBoardingActivity.class, new Intent().putExtra("ModuleID", ModuleID.STK)).setup();
        ShadowLooper.idleMainLooper();
        // two STKs advertise: the finding screen lets the user pick one
        Runnable twoStksAdvertise = () -> {
            advertise("00:11:22:33:44:55", "STK_4455", GattUuids.serviceDUuid,
                    (byte) 1, (byte) 0x07, (byte) 0, (byte) 1, (byte) 2, (byte) 0, (byte) 0x11, (byte) 0x22, (byte) 0x33, (byte) 0x44, (byte) 0x55);
            advertise("00:11:22:33:44:56", "STK_4456", GattUuids.serviceDUuid,
                    (byte) 1, (byte) 0x07, (byte) 0, (byte) 1, (byte) 2, (byte) 0, (byte) 0x11, (byte) 0x22, (byte) 0x33, (byte) 0x44, (byte) 0x56);
            rxTime.advanceTimeBy(2, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
        };
        // Two STKs found in one window make the finding screen open the picker dialog instead of
        // taking one module.
        twoStksAdvertise.run();
        // The picker is shown by the finding fragment itself, so it is found in that fragment's
        // child fragment manager under its tag.
        assertNotNull(shown(c.get().getSupportFragmentManager()).getChildFragmentManager().findFragmentByTag(SelectBTDeviceDialogFragment.TAG));
        c.recreate(); // a rotation
        ShadowLooper.idleMainLooper();
        // the re-created screen searches again and offers the pick again
        Fragment recreated = shown(c.get().getSupportFragmentManager());
        // The second run feeds the scans the recreated screen started; the test passes when this
        // shows the picker again without throwing.
        twoStksAdvertise.run();
        assertNotNull(recreated.getChildFragmentManager().findFragmentByTag(SelectBTDeviceDialogFragment.TAG));
    }

    /**
     * The hub's code as a Data Matrix image, decoded by the decoder the screen set up (zxing) and handed to its
     * callback; hub finding, registration on the hub's device info, sensor pairing, OnBoardingActivity's result.
     */
    @Test
    public void hubByScannedCodeIsFoundRegisteredAndPairsItsSensor() throws Exception {
        // The code scanner step needs the camera permission to set up its barcode view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bluetoothReady();
        OnBoardingActivity a = launch(null);
        ((DeviceSelectionFragment) shown(a.getSupportFragmentManager())).onDeviceTypeClicked(ModuleID.HUB);
        ShadowLooper.idleMainLooper();
        // Switches the hub flow to scanning the code with the camera.
        click(step(a).requireView().findViewById(R.id.btnScanQR));
        // The decorated view wraps the BarcodeView that owns the decoder factory and the
        // registered callback.
        BarcodeView camera = ((DecoratedBarcodeView) step(a).requireView().findViewById(R.id.barcodeScannerView)).getBarcodeView();

        // Encodes the serial into a Data Matrix of at least 64 by 64, so the image is decoded by
        // the real zxing decoder instead of a prebuilt result.
        BitMatrix code = new DataMatrixWriter().encode("HUB1234567", BarcodeFormat.DATA_MATRIX, 64, 64);
        int w = code.getWidth(), h = code.getHeight();
        byte[] luminance = new byte[w * h];
        // Builds a row-major grayscale frame: set modules become black (0) and unset ones white
        // (255), as a camera frame of printed code would look.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) luminance[y * w + x] = (byte) (code.get(x, y) ? 0 : 255);
        // Uses the screen's own decoder factory with no extra hints, so the decoded result
        // reflects what the screen would accept.
        Result decoded = camera.getDecoderFactory().createDecoder(new HashMap<>())
                .decode(new PlanarYUVLuminanceSource(luminance, w, h, 0, 0, w, h, false));
        // The screen's callback is private to BarcodeView, so it is read by reflection and called
        // as if the camera had decoded the frame.
        BarcodeCallback callback = ReflectionHelpers.getField(camera, "callback");
        callback.barcodeResult(new BarcodeResult(decoded, null));
        rxTime.advanceTimeBy(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();

        assertTrue(step(a) instanceof HubFindingFragment);
        // The scanned serial is kept on the configuration model, which filters the following scan.
        assertEquals("HUB1234567", configModel().serialNumber);

        // The hub advertises (full layout: product 0x06, variant 0, firmware, its 10-character serial); the
        // scan is filtered by the scanned serial.
        ByteBuffer adv = ByteBuffer.allocate(15).put(new byte[] {1, 0x06, 0, 1, 2}).put("HUB1234567".getBytes());
        // A random service UUID shows that this hub is matched by its serial in the manufacturer
        // data, not by a service.
        advertise("00:11:22:33:44:66", "SafetyNetPPG", UUID.randomUUID(), adv.array());
        rxTime.advanceTimeBy(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        await(() -> configModel() != null && configModel().getConnectionState() == ConnectionState.CONNECTING);
        BaseCommunicationModel model = configModel();
        // The hub the session connects to is the one whose advertised serial matched the scan.
        BleDeviceData hub = model.sessionData;
        assertEquals("00:11:22:33:44:66", hub.macAddress.getAddress());

        // The link's part once its attempt was reported: connected to the hub; then its answer to the device info request.
        model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.HUB, hub);
        model.setConnectionState(ConnectionState.CONNECTED);
        // The fragment creates its view model lazily, so the test reads it through the lazy holder
        // field by reflection.
        HubFindingFragmentViewModel registration = ((kotlin.Lazy<HubFindingFragmentViewModel>)
                ReflectionHelpers.getField(step(a), "hubFindingViewModel$delegate")).getValue();
        // Each poll advances fake time by 200 ms, since the registration steps wait on computation
        // timers before requesting device info.
        await(() -> {
            rxTime.advanceTimeBy(200, TimeUnit.MILLISECONDS);
            return registration.getHubRegistrationState().getValue() == HubRegistrationState.RETRIEVE_DEVICE_INFO;
        });
        // The device info answer carries the same serial that was scanned, which lets registration
        // go on to the next button.
        model.updateState(new CommunicationState.HubFirmwareInfoState(new HubFirmwareDataGroup("1.2", (byte) 3, (byte) 1, "HUB1234567")));
        View next = step(a).requireView().findViewById(R.id.btnNext);
        await(() -> next.getVisibility() == View.VISIBLE);
        click(next);
        // After registration the next step is the sensor status screen.
        assertTrue(step(a) instanceof SensorStatusFragment);

        // Sensor pairing: the hub reports its paired sensor connected.
        model.updateState(new CommunicationState.HubPairedSensorInfoState(
                new HubPairedSensorInfoDataGroup(SensorConnectionState.CONNECTED, "00:11:22:33:44:77", (byte) -60)));
        View finish = step(a).requireView().findViewById(R.id.btnNext);
        // The same button id serves as the next step's button, so the test waits until its label
        // is the finish string, not just until it is visible.
        await(() -> finish.getVisibility() == View.VISIBLE && getString(R.string.finish).contentEquals(((android.widget.TextView) finish).getText()));
        click(finish);
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The result identifies the hub by its MAC address, not by the scanned serial.
        assertEquals("00:11:22:33:44:66", result.getStringExtra("SessionID"));
        assertEquals(ModuleID.HUB, result.getSerializableExtra("ModuleID"));
    }

    /**
     * Reads a string resource through the test application, for comparing button labels.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
