package com.dalvono.swallow.core.ui.ota;

import static device.ble.StreamingConfig.SENSOR_MODE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import app.availability.SessionModule;
import app.comm.CommManager;
import app.comm.CommunicationFactory;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.device.protocol.OtaHandler;
import app.repository.BundleUri;
import ble.link.ConnectionCallbacks;
import ble.link.StreamingCommunication;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.ota.OTAPreConditionsChecker;
import device.protocol.DeviceInfoKey;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import link.SocketConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.StkOtaStandIn;

/**
 * A firmware update of the STK sensor as OTAActivity runs it: the STK module's communication, as
 * CommunicationFactory builds it for an STK-protocol sensor, is started by CommManager over a socket
 * to the sensor stand-in; the view model loads the bundle asset and accepts "Update", and an
 * OtaHandler on the session's sensor-mode extension writes the bundle. Its status reaches the view
 * model through the session's event receiver and model. The handler's timers (its waits for the
 * sensor) run on a test scheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaTransferTest {
    private static final byte[] OLD = {'V', 0x12, 0x00, 0x0A}, BUNDLE = {'V', 0x12, 0x00, 0x0B};
    private final TestScheduler timers = new TestScheduler();
    private final CommunicationSession session = new CommunicationSession("stk-ota", "");
    private final CommManager manager = SessionModule.instance;
    private CommunicationSessionManager models;
    private StkOtaStandIn sensor;
    private OTAViewModel viewModel;
    private OtaHandler handler;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        models = KoinJavaComponent.get(CommunicationSessionManager.class);
        BaseCommunicationModel model = models.getOrCreateModel(session, ModuleID.STK, true);
        model.updateState(new CommunicationState.LowBattery(false));
        sensor = new StkOtaStandIn(0, 2, OLD);
        // as the service creates it (stkEnabled: the model's ASIC flag) and starts it
        StreamingCommunication link = CommunicationFactory.create(KoinJavaComponent.get(CommunicationFactory.class), session,
                SENSOR_MODE, new SocketConnection("127.0.0.1", sensor.getPort()), false, ModuleID.STK, null, true, 8, null);
        ConcurrentHashMap<String, StreamingCommunication> tags = new ConcurrentHashMap<>();
        tags.put(SENSOR_MODE, link);
        manager.sessionCommunications.put(session.getSessionId(), tags);
        HashMap<String, ExecutorService> executors = new HashMap<>();
        executors.put(SENSOR_MODE, Executors.newCachedThreadPool());
        manager.executors.put(session.getSessionId(), executors);
        manager.startCommunication(session, SENSOR_MODE);

        viewModel = new OTAViewModelFactory(session, models, KoinJavaComponent.get(OTAPreConditionsChecker.class))
                .create(OTAViewModel.class);
        viewModel.loadBundle((Uri) BundleUri.instance.invoke(), RuntimeEnvironment.getApplication().getAssets());
        pump(() -> viewModel.getOTABundleBytes().length > 0 && model.isReady()
                && ((SocketConnection) link.connection).outputStream != null);
        // OTAActivity: a handler on the session's sensor-mode extension
        handler = new OtaHandler((ConnectionCallbacks) manager.sessionCommunications.get(session.getSessionId()).get(SENSOR_MODE), 247);
    }

    /** The user taps "Update"; OTAActivity writes the bundle through its handler. */
    private void update() {
        viewModel.onUpdateClicked();
        assertEquals(OTAEvent.Requested.INSTANCE, viewModel.getUserEventFlow().getValue());
        handler.write(viewModel.getOTABundleBytes());
        viewModel.onHandleUserEvent(OTAEvent.Requested.INSTANCE);
    }

    @After
    public void tearDown() throws Exception {
        handler.flush();
        manager.removeSession(session);
        sensor.close();
        RxJavaPlugins.reset();
        models.removeSession(session);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the replies come; every 0.2 s a second of the handler's timers passes (its waits). */
    private void pump(BooleanSupplier done) throws InterruptedException {
        for (int i = 1; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            if (i % 20 == 0) timers.advanceTimeBy(1, TimeUnit.SECONDS);
        }
        assertTrue("timed out in " + viewModel.getOtaState().getValue(), done.getAsBoolean());
    }

    @Test
    public void bundleIsTransferredAndInstalled() throws Exception {
        update();
        pump(() -> viewModel.getOtaState().getValue() == Success.INSTANCE);
        assertEquals(1f, viewModel.getProgressState().getValue(), 0f);
        // the sensor took both images whole and now reports the bundle's versions
        assertArrayEquals(BUNDLE, sensor.versions.get(DeviceInfoKey.P2_BOOTLOADER_VERSION));
        assertArrayEquals(BUNDLE, sensor.versions.get(DeviceInfoKey.P2_APPLICATION_VERSION));
        assertArrayEquals(OLD, sensor.versions.get(DeviceInfoKey.P1_APPLICATION_VERSION));
    }

    @Test
    public void linkLostDuringTransferShowsNoConnection() throws Exception {
        sensor.packetsInRange = 3; // the sensor walks out of range during the transfer
        update();
        pump(() -> viewModel.getOtaState().getValue() == OTAException.NO_CONNECTION);
        // the sensor keeps its firmware
        assertArrayEquals(OLD, sensor.versions.get(DeviceInfoKey.P2_APPLICATION_VERSION));
    }
}
