package app.comm;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import app.availability.SessionModule;
import app.binding.adapters.PreferencesStore;
import app.collection.update.DataStore;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.data.DatabaseProvider;
import app.data.ParameterType;
import app.device.protocol.ProtocolHandler;
import app.model.Module;
import app.model.Profile;
import app.model.Session;
import app.model.card.Gender;
import app.model.card.ReportType;
import app.repository.ModelStore;
import app.repository.ModuleStateHolder;
import app.repository.OfflineSessionManager;
import app.repository.SessionRepository;
import ble.link.StreamingCommunication;
import com.dalvono.merlin.service.swallow.MerlinAppCommunicationService;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ModuleID;
import device.ble.StreamingConfig;
import io.reactivex.schedulers.Schedulers;
import java.util.EnumSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import kotlinx.coroutines.flow.MutableSharedFlow;
import link.SocketConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import standin.StkDatabaseStandIn;

/**
 * Backfill: the STK sensor reconnects (its communication as CommunicationFactory builds it, over the
 * database stand-in's socket) after a gap since the profile's last finished session; the offline
 * session manager asks the sensor's database for the sessions in the gap, downloads the pages of the
 * one it holds, and stores it as an offline session with its parameter summaries; a session whose
 * pages hold no data is stored as missed.
 */
@RunWith(RobolectricTestRunner.class)
public class BackfillChainTest {
    private static final String SESSION_ID = "stk-standin";
    private static final long MINUTE = 60_000L;
    private StkDatabaseStandIn sensor;
    private StreamingCommunication communication;
    private ServiceController<MerlinAppCommunicationService> service;
    private long profileId;

    private static long value(String sql, Object... args) {
        try {
            return io.reactivex.Single.fromCallable(() -> {
                try (Cursor c = DatabaseProvider.instance.query(sql, args)) {
                    return c.moveToFirst() ? c.getLong(0) : -1L;
                }
            }).subscribeOn(Schedulers.io()).blockingGet();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The gap: the last finished session ended an hour ago; the sensor's session began 50 min ago, a reading every 10 s. */
    private void reconnect(int readings) throws Exception {
        reconnect(readings, 50);
    }

    private void reconnect(int readings, int minutesAgo) throws Exception {
        long now = System.currentTimeMillis();
        Profile profile = new Profile("P", "X", 0L, null, Gender.values()[0], null, true);
        profileId = profile.profileId = SessionRepository.INSTANCE.insertProfile(profile).subscribeOn(Schedulers.io()).blockingGet();
        ModelStore.INSTANCE.saveSelectedProfile(profile);
        Session last = new Session(UUID.randomUUID(), profileId, ReportType.FULL, 2000, now - 120 * MINUTE, now - 60 * MINUTE, 100L);
        Executors.newSingleThreadExecutor().submit(() -> SessionRepository.INSTANCE.add(last)).get();
        Module module = new Module(5, 1, "ACME", "1.0", "STK-1", EnumSet.of(ParameterType.FUNC_SPO2), null);
        module.moduleId = SessionRepository.INSTANCE.saveModule(module).subscribeOn(Schedulers.io()).blockingGet();
        PreferencesStore.INSTANCE.setSelectedModuleId(module.moduleId);
        ModelStore.selectedModule.onNext(module); // as the selection's lookup ends (ProfileEventConsumer kind 12)
        // the background-audio setting (off: offline sessions are downloaded); the preferences object outlives tests
        PreferencesStore.prefs.edit().putBoolean("pref_background_audio_enabled", false).commit();
        service = Robolectric.buildService(MerlinAppCommunicationService.class).create();
        sensor = new StkDatabaseStandIn(0, 7, now - minutesAgo * MINUTE, readings, 10);

        // the service core starts the model's session (its message subscription) once it collects the model:
        // wait for that collection, then for the subscription (the messages flow keeps nothing)
        CommunicationSessionManager models = KoinJavaComponent.get(CommunicationSessionManager.class);
        MutableSharedFlow<?> modelsFlow = ReflectionHelpers.getField(models, "modelsFlow");
        await(() -> modelsFlow.getSubscriptionCount().getValue() > 0);
        CommunicationSession session = new CommunicationSession(SESSION_ID, "");
        BaseCommunicationModel model = models.getOrCreateModel(session, ModuleID.STK, true);
        model.serialNumber = "STK-1";
        ((DataStore) KoinJavaComponent.get(DataStore.class)).createSession(SESSION_ID, ModuleID.STK, "standin");
        MutableSharedFlow<?> messages = ReflectionHelpers.getField(model, "sessionFlowSource");
        await(() -> messages.getSubscriptionCount().getValue() > 0);
        // the service has the selected profile and the STK module: offline sessions are enabled
        await(() -> OfflineSessionManager.profile.getValue() != null && OfflineSessionManager.profile.getValue().profileId == profileId
                && OfflineSessionManager.INSTANCE.getOfflineSessionEnabled().getValue());

        communication = CommunicationFactory.create(KoinJavaComponent.get(CommunicationFactory.class), session,
                StreamingConfig.SENSOR_MODE, new SocketConnection("127.0.0.1", sensor.getPort()), false, ModuleID.STK, null, true, 8, null);
        assertTrue(communication instanceof ProtocolHandler);
        LiveMonitoringChainTest.startSensorCommunication(session, communication);
    }

    private String stored(ReportType type) throws Exception {
        String sql = "SELECT COUNT(*) FROM sessions WHERE profile_id = ? AND type = ?";
        await(() -> value(sql, profileId, type.code) == 1);
        return "(SELECT uuid FROM sessions WHERE profile_id = " + profileId + " AND type = " + type.code + ")";
    }

    @After
    public void tearDown() throws Exception {
        if (communication != null) communication.stop();
        if (sensor != null) sensor.close();
        SessionModule.instance.sessionCommunications.remove(SESSION_ID);
        SessionModule.instance.executors.remove(SESSION_ID);
        ((CommunicationSessionManager) KoinJavaComponent.get(CommunicationSessionManager.class)).removeSession(new CommunicationSession(SESSION_ID, ""));
        OfflineSessionManager.connectionState.setValue(null);
        OfflineSessionManager.profile.setValue(null);
        OfflineSessionManager.INSTANCE.getDownloadSession().setValue(null);
        OfflineSessionManager.sessionCache.state = 1;
        PreferencesStore.INSTANCE.setSelectedModuleId(0L);
        ModuleStateHolder.selectedModule.setValue(null);
        PreferencesStore.INSTANCE.setLastBackfillSessionId(-1); // the preferences object outlives the test
        if (service != null) service.destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reconnectAfterGapDownloadsTheSensorsSession() throws Exception {
        reconnect(45);
        String uuid = stored(ReportType.OFFLINE_FULL);
        // every reading, 10 s apart, with SpO2, pulse rate and perfusion index summarised over all 45 readings
        // (SpO2 average 96.89 from 95.0 to 98.9, perfusion index up to 3.4), not only the last batch's
        assertEquals(440_000L, value("SELECT stop_time - start_time FROM sessions WHERE uuid = " + uuid));
        await(() -> value("SELECT COUNT(*) FROM parameter_summaries WHERE session_uuid = " + uuid) == 3);
        String summaries = "FROM parameter_summaries WHERE session_uuid = " + uuid;
        await(() -> value("SELECT ROUND(average * 100) " + summaries + " AND max > 90") == 9689);
        assertEquals(950L, value("SELECT ROUND(min * 10) " + summaries + " AND max > 90"));
        assertEquals(34L, value("SELECT ROUND(max * 10) " + summaries + " AND max < 10"));
    }

    @Test
    public void sessionBeginningAsTheLastEndedIsDownloaded() throws Exception {
        // the sensor's session began the moment the last finished session ended
        reconnect(45, 60);
        String uuid = stored(ReportType.OFFLINE_FULL);
        assertEquals(440_000L, value("SELECT stop_time - start_time FROM sessions WHERE uuid = " + uuid));
    }

    @Test
    public void sessionWithoutPagesIsStoredAsMissed() throws Exception {
        // the sensor lists the session but its first page says no data: the gap is kept, typed missed
        reconnect(0);
        String uuid = stored(ReportType.OFFLINE_MISSED);
        assertEquals(0L, value("SELECT size_bytes FROM sessions WHERE uuid = " + uuid));
        assertEquals(0L, value("SELECT COUNT(*) FROM parameter_summaries WHERE session_uuid = " + uuid));
    }
}
