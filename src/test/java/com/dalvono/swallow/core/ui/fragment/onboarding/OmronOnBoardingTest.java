/*
 * Runs the blood pressure monitor onboarding from PIN entry to the activity's result, faking the
 * monitor at two layers: scan results fed to the app's scan callbacks, then notifications passed
 * straight into the session's streaming link. After the scan, the test waits for the configuration
 * model to take the monitor. It then reports the pairing and connection on the model and walks the
 * handshake one notification per state. A reading follows, checked in the data store, and the user
 * finishes. Fake RxJava time and the pausing main looper are advanced explicitly, so each wait
 * also moves the clock it depends on.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import static com.dalvono.merlin.start.TestLoop.await;
import static com.dalvono.merlin.start.TestLoop.awaitTicking;
import static com.dalvono.swallow.core.ui.activity.OnBoardingFlowsTest.bluetoothReady;
import static com.dalvono.swallow.core.ui.activity.OnBoardingFlowsTest.click;
import static com.dalvono.swallow.core.ui.activity.OnBoardingFlowsTest.launch;
import static com.dalvono.swallow.core.ui.activity.OnBoardingFlowsTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.view.View;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import app.chart.scale.ConnectionState;
import app.collection.update.DataStore;
import app.comm.CommManager;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.data.ParameterType;
import app.event2.ParameterDataEvent;
import ble.link.StreamingCommunication;
import com.dalvono.merlin.start.StartApp;
import com.dalvono.swallow.core.common.util.ModuleLookupKt;
import com.dalvono.swallow.core.databinding.FragmentOmronManualPinEntryBinding;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.communication.ServiceMode;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningState;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningViewModel;
import com.dalvono.swallow.core.models.viewmodel.HandshakeState;
import com.dalvono.swallow.core.models.viewmodel.OmronHandshakeViewModel;
import com.dalvono.swallow.core.ui.R;
import com.dalvono.swallow.core.ui.activity.OnBoardingActivity;
import device.ble.MedicalGattUuids;
import device.ble.StreamingConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** A blood pressure monitor onboarded by its PIN (OnBoardingActivity with the Omron ModuleID), to its result. */
@RunWith(RobolectricTestRunner.class)
public class OmronOnBoardingTest {
    /**
     * Fake computation clock; the scan window and handshake timers move only when the test
     * advances it.
     */
    private final TestScheduler rxTime = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxTime);
        // The service handles mode changes on its IO scheduler; running that at once during
        // binding gets the sessions in place before the test starts.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.rxjava3.schedulers.Schedulers.trampoline());
        StartApp.bindServices();
        // Back to real IO threads afterwards, which is why later checks poll with await.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
    }

    @After
    public void tearDown() {
        // Puts the service mode back before the services go, so the next test does not inherit the
        // configuration mode.
        CommunicationSessionManager.setServiceMode(ServiceMode.UNKNOWN);
        StartApp.destroyServices();
        RxJavaPlugins.reset();
    }

    /** The monitor advertises its name and the blood pressure service; the radio reports it to the app's scans. */
    private static void advertise(String address, String name, UUID service) throws Exception {
        // Results are only delivered to registered callbacks, so this waits until the finding
        // screen has started its scan; otherwise the advertisement would be lost.
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        ByteBuffer adv = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        // Name structure: length byte counting the type byte, type 0x09, the name; a six-character
        // name gives a length of 7.
        adv.put((byte) (name.length() + 1)).put((byte) 0x09).put(name.getBytes());
        // 128-bit service UUID list with one entry, written byte-reversed as sent over the air;
        // unlike the other flow there is no manufacturer data.
        adv.put((byte) 17).put((byte) 0x07).putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        // The record parser is hidden from app code, so it is reached by reflection on just the
        // bytes written.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, Arrays.copyOf(adv.array(), adv.position())));
        ScanResult result = new ScanResult(device, 0x11, 1, 0, 0xff, 127, -50, 0, record, System.nanoTime());
        // A copy of the list, since a callback may stop or start scans while handling the result.
        for (ScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            cb.onScanResult(1, result);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A notification from the monitor on one of its characteristics, as the link hands it to the session. */
    private static void notify(StreamingCommunication link, UUID service, UUID characteristic, byte... data) {
        // The packet key is the service UUID, the characteristic UUID and "update" joined by
        // slashes, so the session can route the notification by characteristic.
        link.onPacket(service + "/" + characteristic + "/update", data);
    }

    @Test
    public void bloodPressureMonitorByPinIsPairedAndReturnedWithItsReadings() throws Exception {
        bluetoothReady();
        // Starts at the monitor's landing step, whose direct scan button leads to PIN entry.
        OnBoardingActivity a = launch(ModuleID.OMRONBPMONITOR);
        // The window manager shows the activity's window (Robolectric leaves it hidden), so its animations run.
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ShadowLooper.idleMainLooper();

        // The PIN the monitor shows, typed in; then the finding screen scans.
        click(step(a).requireView().findViewById(R.id.btnScanDirectly));
        // The PIN step uses data binding, so its views are reached through the binding of the
        // step's root view.
        FragmentOmronManualPinEntryBinding pin = DataBindingUtil.getBinding(step(a).requireView());
        pin.edtPinNumber.setText("123456");
        // Lets the typed text reach the screen before clicking, as click asserts the submit button
        // is enabled.
        ShadowLooper.idleMainLooper();
        click(pin.btnSubmit);
        assertTrue(step(a) instanceof OmronFindingFragment);
        // The blood pressure service UUID is what identifies the monitor in the scan.
        advertise("00:11:22:33:44:88", "BP7000", MedicalGattUuids.BLOOD_PRESSURE_SERVICE);

        // The monitor is taken for configuration (after the scan's 2 s of collecting nearby devices); its PIN
        // is kept for the pairing under its address.
        BaseCommunicationModel model = KoinJavaComponent.<CommunicationSessionManager>get(CommunicationSessionManager.class)
                .findModel(CommunicationSession.CONFIGURATION_SESSION_ID);
        // Each poll advances fake time by 500 ms until the model holds the scanned monitor,
        // covering the scan's collection window.
        await(() -> {
            rxTime.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            return model.sessionData != null;
        });
        assertEquals("00:11:22:33:44:88", model.sessionData.macAddress.getAddress());
        DataStore store = KoinJavaComponent.get(DataStore.class);
        // The typed PIN is stored as the session label under the monitor's MAC address for the
        // pairing.
        assertEquals("123456", store.getSessionLabel("00:11:22:33:44:88"));
        await(() -> model.getConnectionState() == ConnectionState.CONNECTING);

        // The link's part once the monitor paired (module details by its product type) and connected.
        model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.OMRONBPMONITOR, model.sessionData);
        // Reporting connected is what moves the finding screen on to registering the monitor.
        model.setConnectionState(ConnectionState.CONNECTED);
        // The screen registers the paired monitor and has the service stream from it.
        BLEScanningViewModel scan = new ViewModelProvider(a).get(BLEScanningViewModel.class);
        // The activity-scoped scanning state reaching PAIRED shows the screen took the connection
        // report.
        await(() -> scan.getBleScanningState().getValue() == BLEScanningState.PAIRED);
        // Registration copies the reported module details onto the model's module.
        assertEquals(model.moduleDetails, model.module);

        // The monitor's replies reach the session the service made for it (the handshake: its features, its
        // clock twice), then a reading of 120/80 mmHg, mean 93, pulse 72.
        StreamingCommunication link = KoinJavaComponent.<CommManager>get(CommManager.class).sessionCommunications
                .get(CommunicationSession.CONFIGURATION_SESSION_ID).get(StreamingConfig.SENSOR_MODE);
        // The handshake view model is scoped to the current step, so it is fetched from that
        // fragment.
        OmronHandshakeViewModel handshake = new ViewModelProvider(step(a)).get(OmronHandshakeViewModel.class);
        // The first reply, on the feature characteristic, moves the handshake to its device info
        // state.
        notify(link, MedicalGattUuids.BLOOD_PRESSURE_SERVICE, MedicalGattUuids.BLOOD_PRESSURE_FEATURE_CHAR, (byte) 1, (byte) 0);
        await(() -> handshake.getState().getValue() == HandshakeState.DeviceInfo.INSTANCE);
        byte[] clock = {(byte) 0xEA, 0x07, 12, 17, 10, 30, 0, 4, 0, 0};
        // One clock notification moves the handshake to the time state and an identical second one
        // completes it, so the same bytes are sent twice.
        notify(link, MedicalGattUuids.CURRENT_TIME_SERVICE, MedicalGattUuids.CURRENT_TIME_CHAR, clock);
        await(() -> handshake.getState().getValue() == HandshakeState.Time.INSTANCE);
        notify(link, MedicalGattUuids.CURRENT_TIME_SERVICE, MedicalGattUuids.CURRENT_TIME_CHAR, clock);
        await(() -> handshake.getState().getValue() == HandshakeState.Completed.INSTANCE);
        // A flags byte, then four values each sent as two little-endian bytes with the low byte
        // first, so 120 becomes 120 then 0.
        notify(link, MedicalGattUuids.BLOOD_PRESSURE_SERVICE, MedicalGattUuids.INTERMEDIATE_CUFF_PRESSURE_CHAR,
                (byte) 0x04, (byte) 120, (byte) 0, (byte) 80, (byte) 0, (byte) 93, (byte) 0, (byte) 72, (byte) 0);
        // Readings reach the data store asynchronously, keyed by the configuration session id.
        await(() -> store.lastParameterData.get(CommunicationSession.CONFIGURATION_SESSION_ID) != null);
        ParameterDataEvent reading = store.lastParameterData.get(CommunicationSession.CONFIGURATION_SESSION_ID);
        // In the stored event, the second parameter carries the systolic value and the fourth the
        // pulse, each read from minValue.
        assertEquals(ParameterType.SYSTOLIC, reading.parameters.get(1).sensorInfo);
        assertEquals(120f, reading.parameters.get(1).minValue, 0f);
        assertEquals(72f, reading.parameters.get(3).minValue, 0f);

        // The success animation played once, the user finishes.
        View finish = step(a).requireView().findViewById(R.id.btnNext);
        // The finish button shows only after the success animation, which runs because the window
        // was made visible at launch.
        awaitTicking(() -> finish.getVisibility() == View.VISIBLE);
        click(finish);
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The result names the monitor by its MAC address together with its ModuleID.
        assertEquals("00:11:22:33:44:88", result.getStringExtra("SessionID"));
        assertEquals(ModuleID.OMRONBPMONITOR, result.getSerializableExtra("ModuleID"));
    }
}
