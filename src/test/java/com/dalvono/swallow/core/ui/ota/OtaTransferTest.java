package com.dalvono.swallow.core.ui.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import app.comm.CommunicationFactory;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.device.protocol.OtaHandler;
import app.repository.BundleUri;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.ota.OTAPreConditionsChecker;
import device.ble.StreamingConfig;
import device.protocol.DeviceInfoKey;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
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
 * A firmware update of the STK sensor as OTAActivity runs it: the view model loads the bundle
 * asset and accepts "Update", an OtaHandler on the sensor-mode link writes the bundle to the sensor
 * stand-in, and the handler's status reaches the view model through the session's event receiver
 * and model. Replies travel through a radio queue the test delivers; the handler's timers run on a
 * test scheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaTransferTest {
    private static final String SESSION_ID = "stk-ota";
    private static final byte[] OLD = {'V', 0x12, 0x00, 0x0A}, BUNDLE = {'V', 0x12, 0x00, 0x0B};
    private final TestScheduler timers = new TestScheduler();
    private final ArrayDeque<Runnable> radio = new ArrayDeque<>();
    private final CommunicationSession session = new CommunicationSession(SESSION_ID, "");
    private CommunicationSessionManager models;
    private StkOtaStandIn sensor;
    private OTAViewModel viewModel;
    private OtaHandler handler;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        models = KoinJavaComponent.get(CommunicationSessionManager.class);
        BaseCommunicationModel model = models.getOrCreateModel(session, ModuleID.STK, true);
        CommunicationFactory factory = KoinJavaComponent.get(CommunicationFactory.class);
        sensor = new StkOtaStandIn(factory
                .createEventReceiver(session, StreamingConfig.SENSOR_MODE), radio::add, 2, OLD);
        sensor.connect();
        model.updateState(new CommunicationState.LowBattery(false));
        viewModel = new OTAViewModelFactory(session, models, KoinJavaComponent.get(OTAPreConditionsChecker.class))
                .create(OTAViewModel.class);
        viewModel.loadBundle((Uri) BundleUri.instance.invoke(), RuntimeEnvironment.getApplication().getAssets());
        pump(() -> viewModel.getOTABundleBytes().length > 0 && model.isReady());
        // the user taps "Update"; OTAActivity writes the bundle through its handler
        viewModel.onUpdateClicked();
        assertEquals(OTAEvent.Requested.INSTANCE, viewModel.getUserEventFlow().getValue());
        handler = new OtaHandler(sensor, 247);
        handler.write(viewModel.getOTABundleBytes());
        viewModel.onHandleUserEvent(OTAEvent.Requested.INSTANCE);
    }

    @After
    public void tearDown() {
        handler.flush();
        RxJavaPlugins.reset();
        models.removeSession(session);
        ShadowLooper.idleMainLooper();
    }

    /** Delivers the sensor's replies one at a time; when none is due, lets a second pass. */
    private void pump(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Runnable reply = radio.poll();
            if (reply != null) {
                reply.run();
            } else {
                timers.advanceTimeBy(1, TimeUnit.SECONDS);
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out in " + viewModel.getOtaState().getValue(), done.getAsBoolean());
    }

    @Test
    public void bundleIsTransferredAndInstalled() throws Exception {
        pump(() -> viewModel.getOtaState().getValue() == Success.INSTANCE);
        assertEquals(1f, viewModel.getProgressState().getValue(), 0f);
        // the sensor took both images whole and now reports the bundle's versions
        assertArrayEquals(BUNDLE, sensor.versions.get(DeviceInfoKey.P2_BOOTLOADER_VERSION));
        assertArrayEquals(BUNDLE, sensor.versions.get(DeviceInfoKey.P2_APPLICATION_VERSION));
        assertArrayEquals(OLD, sensor.versions.get(DeviceInfoKey.P1_APPLICATION_VERSION));
    }

    @Test
    public void linkLostDuringTransferShowsNoConnection() throws Exception {
        pump(() -> viewModel.getOtaState().getValue() == InProgress.INSTANCE
                && viewModel.getProgressState().getValue() > 0f);
        sensor.disconnect();
        pump(() -> viewModel.getOtaState().getValue() == OTAException.NO_CONNECTION);
        // the handler stops retrying, and the sensor keeps its firmware
        radio.clear();
        timers.advanceTimeBy(10, TimeUnit.SECONDS);
        assertTrue(radio.isEmpty());
        assertArrayEquals(OLD, sensor.versions.get(DeviceInfoKey.P2_APPLICATION_VERSION));
    }
}
