package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.start.TestLoop.awaitTicking;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import app.availability.ModuleIdentifierFixer;
import app.binding.adapters.FileStore;
import app.binding.adapters.PreferencesStore;
import app.collection.update.DataStore;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.data.DatabaseProvider;
import app.data.ParameterType;
import app.events.ExceptionRepository;
import app.events.MerlinEvent;
import app.model.Session;
import app.model.card.ReportType;
import app.repository.SessionManager;
import app.repository.SessionRepository;
import app.sessionlist.SessionListAdapter;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.start.BleSensor;
import com.dalvono.merlin.start.StartApp;
import com.dalvono.merlin.ui.activity.MainActivity;
import com.dalvono.swallow.core.models.communication.ServiceMode;
import com.dalvono.swallow.core.ui.ota.OTAActivity;
import com.dalvono.swallow.core.ui.ota.OTAActivityTest;
import device.protocol.DeviceInfoKey;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The STK W1 over Bluetooth from the program's start, with the sensor (BleSensor) in range and onboarded as
 * the finding screen leaves it: MainActivity starts and binds the service, whose session core links the
 * sensor through ConnectionFactory.createBleConnection (scan for its address, the Nordic layer's GATT link)
 * and the STK communication (ProtocolHandler) over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BleSensor.class)
public class BleSensorFlowsTest {
    private BaseCommunicationModel model;
    private org.robolectric.android.controller.ActivityController<OTAActivity> update;

    private static double shown(ParameterType type) {
        String text = SessionManager.parameterViewModels.get(type).channels[0].text;
        return text == null || text.equals("--") ? Double.NaN : Double.parseDouble(text);
    }

    private static int rows(String sql, String arg) {
        return io.reactivex.Single.fromCallable(() -> {
            try (Cursor c = DatabaseProvider.instance.query(sql, new Object[] {arg})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
    }

    @Before
    public void setUp() {
        // session models and the service mode are process-wide: start from none, as a fresh start does
        for (BaseCommunicationModel left : new java.util.ArrayList<>(ModuleIdentifierFixer.instance.getAllModels())) {
            ModuleIdentifierFixer.instance.removeSession(left.session);
        }
        CommunicationSessionManager.Companion.setServiceMode(ServiceMode.UNKNOWN);
        // a phone with free storage and memory: on a full one no session starts
        StartApp.phoneResources();
        BleSensor.attach();
        model = BleSensor.onboard();
    }

    @After
    public void tearDown() throws Exception {
        if (update != null) update.pause().stop().destroy();
        BleSensor.detach();
        StartApp.destroyServices();
        ModuleIdentifierFixer.instance.removeSession(model.session);
        ((DataStore) KoinJavaComponent.get(DataStore.class)).removeSession(model.session.getSessionId());
        SessionManager.instance.stopSession();
        CommunicationSessionManager.Companion.setServiceMode(ServiceMode.UNKNOWN);
        PreferencesStore.INSTANCE.setSelectedModuleId(0L);
        PreferencesStore.INSTANCE.setBleSessionId(null);
        for (MerlinEvent event : ExceptionRepository.INSTANCE.getEvents()) {
            ExceptionRepository.INSTANCE.report(event.getMerlinEventID(), false);
        }
        ShadowLooper.idleMainLooper();
        DatabaseProvider.instance.close();
    }

    /** Live: the sensor's parameter groups reach the live view models, and a session is recorded. */
    @Test
    public void serviceLinksTheSensorOverBluetoothAndRecordsItsStream() throws Exception {
        HistoryScreens.startMain();
        // the sensor streams perfusion index 2.0..2.9 % and respiration rate 14..17 /min
        // isSessionActive is set before currentSession is assigned, on the model's thread
        awaitTicking(() -> SessionManager.isSessionActive && SessionManager.currentSession != null
                && shown(ParameterType.PI) >= 2.0 && shown(ParameterType.RRP) >= 14);
        assertEquals(2.45, shown(ParameterType.PI), 0.5);
        assertTrue(model.isReady());
        String uuid = SessionManager.currentSession.sessionId.toString();
        awaitTicking(() -> rows("SELECT COUNT(*) FROM sessions WHERE uuid = ?", uuid) == 1);
    }

    /**
     * Backfill: the sensor recorded a session (StkDatabaseStandIn: 45 readings from 50 min ago) since the
     * profile's last one ended an hour ago; once the service has linked it again, the offline session manager
     * downloads that session (its readings in time order), and History lists it.
     */
    @Test
    public void reconnectedSensorsStoredSessionIsDownloadedAndListedInHistory() throws Exception {
        long profileId = PreferencesStore.INSTANCE.getSelectedProfileId();
        long now = System.currentTimeMillis();
        Session last = new Session(UUID.randomUUID(), profileId, ReportType.FULL, 2000, now - 120 * 60_000L, now - 60 * 60_000L, 100L);
        HistoryScreens.io(() -> SessionRepository.INSTANCE.add(last));
        // the background-audio setting (off: offline sessions are downloaded); the preferences object outlives tests
        PreferencesStore.prefs.edit().putBoolean("pref_background_audio_enabled", false).commit();

        MainActivity main = HistoryScreens.startMain();
        awaitTicking(() -> rows("SELECT COUNT(*) FROM sessions WHERE type = ?", String.valueOf(ReportType.OFFLINE_FULL.code)) == 1);
        String downloaded = HistoryScreens.io(() -> {
            try (Cursor c = DatabaseProvider.instance.query("SELECT uuid FROM sessions WHERE type = ?", new Object[] {ReportType.OFFLINE_FULL.code})) {
                c.moveToFirst();
                return c.getString(0);
            }
        });

        SessionListFragment list = (SessionListFragment) HistoryScreens.drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        awaitTicking(() -> {
            for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
                android.view.View card = DeviceScreensTest.row(recycler, i);
                if (card != null && downloaded.equals(String.valueOf(((SessionListAdapter.ViewHolder) recycler.getChildViewHolder(card))
                        .getBinding().model.session.sessionUUID))) return true;
            }
            return false;
        });
        // its three trend files (SpO2, pulse rate, perfusion index) hold the 45 readings in time order: records of
        // (timestamp, value, flags), which the detail's plots, the CSV and the trend window read in file order
        File dir = new File(FileStore.ensureDirectory(FileStore.sessionDirectory(profileId, UUID.fromString(downloaded))));
        awaitTicking(() -> dir.listFiles().length == 3 && Arrays.stream(dir.listFiles()).allMatch(f -> f.length() == 45 * 16));
        for (File trend : dir.listFiles()) {
            ByteBuffer records = ByteBuffer.wrap(Files.readAllBytes(trend.toPath()));
            List<Long> times = new ArrayList<>();
            for (int i = 0; i < records.limit(); i += 16) times.add(records.getLong(i));
            List<Long> ordered = new ArrayList<>(times);
            Collections.sort(ordered);
            assertEquals(trend.getName(), ordered, times);
        }
    }

    /**
     * Firmware update from the device screen: Devices, the STK module, its device info's update button open
     * OTAActivity for the linked sensor (off the patient, so no session is recording); "Start update" writes the
     * bundle over Bluetooth to the sensor (StkOtaStandIn), which installs it.
     */
    @Test
    public void deviceInfosUpdateButtonUpdatesTheSensorsFirmware() throws Exception {
        BleSensor.sensor.live.worn = false;
        OTAActivity ota = openUpdate();
        OTAActivityTest.click(ota, ota.getString(com.dalvono.swallow.core.ui.R.string.ota_button_start_text));
        awaitTicking(() -> shows(ota, com.dalvono.swallow.core.ui.R.string.ota_success_title));
        assertArrayEquals(new byte[] {'V', 0x12, 0x00, 0x0B}, BleSensor.sensor.ota.versions.get(DeviceInfoKey.P2_APPLICATION_VERSION));
    }

    /**
     * The sensor goes out of range during the transfer: the link drops (the update screen's "Connection lost"),
     * the app reconnects at once (StreamingCommunication), and the update screen waits to resume while the sensor
     * stays away; the sensor keeps its firmware. Back in range, it answers the pending connection, the transfer
     * resumes where it stopped (OtaHandler's queue and pending packet), and the sensor installs the bundle.
     */
    @Test
    public void linkLostDuringTheUpdateStopsItUntilTheSensorIsBack() throws Exception {
        BleSensor.sensor.live.worn = false;
        BleSensor.sensor.ota.packetsInRange = 3;
        OTAActivity ota = openUpdate();
        OTAActivityTest.click(ota, ota.getString(com.dalvono.swallow.core.ui.R.string.ota_button_start_text));
        // "Connection lost", and at once the app's reconnection: the update waits to resume while the sensor is away
        awaitTicking(() -> shows(ota, com.dalvono.swallow.core.ui.R.string.ota_resuming_update)
                && shows(ota, com.dalvono.swallow.core.ui.R.string.ota_update_connecting_subtitle));
        assertArrayEquals(BleSensor.FIRMWARE, BleSensor.sensor.ota.versions.get(DeviceInfoKey.P2_APPLICATION_VERSION));
        awaitTicking(() -> shows(ota, com.dalvono.swallow.core.ui.R.string.ota_success_title));
        assertArrayEquals(new byte[] {'V', 0x12, 0x00, 0x0B}, BleSensor.sensor.ota.versions.get(DeviceInfoKey.P2_APPLICATION_VERSION));
    }

    /** Whether the update screen (once composed) shows the text. */
    private static boolean shows(OTAActivity ota, int text) {
        android.view.ViewGroup content = ota.findViewById(android.R.id.content);
        return content.getChildCount() > 0 && ((android.view.ViewGroup) content.getChildAt(0)).getChildCount() > 0
                && OTAActivityTest.texts(ota).contains(ota.getString(text));
    }

    /** Starts the program, waits for the sensor's link, and taps Devices, the module, and its update button. */
    private OTAActivity openUpdate() throws Exception {
        // frames come with the clock (the update screens' progress indicators animate without end)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        MainActivity main = HistoryScreens.startMain();
        awaitTicking(model::isReady);
        DeviceListFragment devices = (DeviceListFragment) HistoryScreens.drawer(main, R.id.nav_device);
        RecyclerView list = devices.binding.recyclerView;
        awaitTicking(() -> list.getAdapter().getItemCount() == 1);
        DeviceScreensTest.row(list, 0).findViewById(R.id.layout_module_item).performClick();
        awaitTicking(() -> HistoryScreens.shown(main) instanceof DeviceInfoFragment
                && ((DeviceInfoFragment) HistoryScreens.shown(main)).deviceViewModel.currentModule.getValue() != null);
        DeviceInfoFragment info = (DeviceInfoFragment) HistoryScreens.shown(main);
        ((app.binding.DeviceStatusBinding) androidx.databinding.DataBindingUtil.getBinding(info.requireView())).actionButton.performClick();
        awaitTicking(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        update = Robolectric.buildActivity(OTAActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        OTAActivity ota = update.get();
        awaitTicking(() -> shows(ota, com.dalvono.swallow.core.ui.R.string.ota_button_start_text));
        // the sensor has reported its battery (its device status, with the live stream)
        awaitTicking(() -> model.getState(com.dalvono.swallow.core.models.communication.CommunicationStateType.BatteryState.INSTANCE) != null);
        return ota;
    }
}
