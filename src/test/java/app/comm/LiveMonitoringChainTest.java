package app.comm;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import app.availability.SessionModule;
import app.collection.update.DataStore;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.data.ParameterType;
import app.model.Profile;
import app.model.card.Gender;
import app.repository.ModelStore;
import app.repository.SessionManager;
import app.repository.SessionRepository;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import io.reactivex.schedulers.Schedulers;
import app.viewmodel.MerlinParaViewModel;
import com.dalvono.merlin.start.TestLoop;
import ble.link.StreamingCommunication;
import app.data.DatabaseProvider;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ModuleID;
import device.DeviceCommunication;
import device.ble.StreamingConfig;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import link.SocketConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.OximeterStandIn;

/**
 * Live monitoring to a recorded session: the USB oximeter module's communication, as
 * CommunicationFactory builds it for ISPO2, over the oximeter stand-in's socket; its receiver feeds
 * the model's session flow, CommEventBusSubscription fills the parameter view models, starts a
 * session after five valid samples, and ending the session writes its row and summaries.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMonitoringChainTest {
    private static final String SESSION_ID = "usb-standin";
    private OximeterStandIn board;
    private StreamingCommunication communication;

    private static int rows(String sql, String arg) {
        // off the main thread (Room refuses queries there), on the io pool's reused threads
        return io.reactivex.Single.fromCallable(() -> {
            try (Cursor c = DatabaseProvider.instance.query(sql, new Object[] {arg})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        }).subscribeOn(Schedulers.io()).blockingGet();
    }

    /** Hands the sensor communication to CommManager under the session (as the service's session core does) and starts it. */
    public static CommManager startSensorCommunication(CommunicationSession session, StreamingCommunication communication) {
        CommManager manager = SessionModule.instance;
        ConcurrentHashMap<String, StreamingCommunication> tags = new ConcurrentHashMap<>();
        tags.put(StreamingConfig.SENSOR_MODE, communication);
        manager.sessionCommunications.put(session.getSessionId(), tags);
        java.util.HashMap<String, java.util.concurrent.ExecutorService> executors = new java.util.HashMap<>();
        executors.put(StreamingConfig.SENSOR_MODE, Executors.newCachedThreadPool());
        manager.executors.put(session.getSessionId(), executors);
        manager.startCommunication(session, StreamingConfig.SENSOR_MODE);
        return manager;
    }

    @After
    public void tearDown() throws Exception {
        if (communication != null) communication.stop();
        if (board != null) board.close();
        SessionModule.instance.sessionCommunications.remove(SESSION_ID);
        SessionModule.instance.executors.remove(SESSION_ID);
        ((CommunicationSessionManager) KoinJavaComponent.get(CommunicationSessionManager.class)).removeSession(new CommunicationSession(SESSION_ID, ""));
        SessionManager.instance.stopSession();
        // events the device raised stay in the app's event store between tests: clear them
        for (app.events.MerlinEvent event : app.events.ExceptionRepository.INSTANCE.getEvents()) {
            app.events.ExceptionRepository.INSTANCE.report(event.getMerlinEventID(), false);
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Streams the oximeter stand-in to the app until a session is recorded; the session. */
    private session2.SessionModel recordFromStandIn() throws Exception {
        // a phone with free storage and memory: on a full one no session starts
        com.dalvono.merlin.start.StartApp.phoneResources();
        board = new OximeterStandIn(0);
        CommunicationSession session = new CommunicationSession(SESSION_ID, "");
        CommunicationSessionManager models = KoinJavaComponent.get(CommunicationSessionManager.class);
        BaseCommunicationModel model = models.getOrCreateModel(session, ModuleID.ISPO2, true);
        ((DataStore) KoinJavaComponent.get(DataStore.class)).createSession(SESSION_ID, ModuleID.ISPO2, "standin");
        model.startSession();

        CommunicationFactory factory = KoinJavaComponent.get(CommunicationFactory.class);
        SocketConnection link = new SocketConnection("127.0.0.1", board.getPort());
        communication = CommunicationFactory.create(factory, session, StreamingConfig.SENSOR_MODE,
                link, false, ModuleID.ISPO2, null, false, 8, null);
        assertTrue(communication instanceof DeviceCommunication);
        CommManager manager = startSensorCommunication(session, communication);
        // the link reports connected before it can write (a send before that is dropped)
        await(() -> manager.isConnected(session) && link.outputStream != null);
        communication.startStreaming();

        await(() -> SessionManager.isSessionActive && SessionManager.currentSession != null
                && SessionManager.currentSession.parameterSummaryMap.containsKey(ParameterType.FUNC_SPO2));
        return SessionManager.currentSession;
    }

    /** Ends the session; the saves it queues land before the one-second stop of its work that would cancel them. */
    private static void endSession(TestLoop.Condition saved) throws Exception {
        // hold that second until the saves are in, however slow the machine;
        // the saves (io) wait until the end has returned, as on a slow machine
        TestScheduler second = new TestScheduler();
        TestScheduler saves = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> second);
        RxJavaPlugins.setIoSchedulerHandler(s -> saves);
        try {
            SessionManager.instance.stopSession();
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        Executors.newSingleThreadExecutor().submit(saves::triggerActions).get();
        await(saved);
        second.advanceTimeBy(1, TimeUnit.SECONDS);
    }

    @Test
    public void oximeterStreamReachesViewModelsAndRecordsSession() throws Exception {
        // the user's profile (sessions belong to the selected one)
        Profile profile = new Profile("P", "X", 0L, null, Gender.values()[0], null, true);
        profile.profileId = SessionRepository.INSTANCE.insertProfile(profile).subscribeOn(Schedulers.io()).blockingGet();
        ModelStore.INSTANCE.saveSelectedProfile(profile);
        String uuid = recordFromStandIn().sessionId.toString();
        MerlinParaViewModel spo2 = SessionManager.parameterViewModels.get(ParameterType.FUNC_SPO2);
        assertNotNull(spo2);
        // the stand-in sends SpO2 97.0..97.9 %; the display shows it whole
        assertEquals(97.5, Double.parseDouble(spo2.channels[0].text), 0.5);

        // the row is written while data is valid, the summaries when the session ends
        await(() -> rows("SELECT COUNT(*) FROM sessions WHERE uuid = ?", uuid) == 1);
        // its row holds the size of its trend files
        endSession(() -> rows("SELECT COUNT(*) FROM parameter_summaries WHERE session_uuid = ?", uuid) > 0
                && rows("SELECT size_bytes FROM sessions WHERE uuid = ?", uuid) > 0);
    }

    @Test
    public void withoutProfileNothingIsInsertedThatMustFail() throws Exception {
        // no profile yet (a device added first): nothing is inserted that its foreign key refuses
        java.io.ByteArrayOutputStream errors = new java.io.ByteArrayOutputStream();
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(errors, true));
        try {
            session2.SessionModel recorded = recordFromStandIn();
            // the summaries' save ends (its success clears them)
            endSession(recorded.parameterSummaryMap::isEmpty);
        } finally {
            System.setErr(err);
        }
        assertFalse(errors.toString(), errors.toString().contains("FOREIGN KEY"));
    }
}
