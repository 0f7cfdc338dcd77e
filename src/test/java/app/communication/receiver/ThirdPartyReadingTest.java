/*
 * Checks the path of one thermometer reading. A model is created for the session and put in the
 * module-ID state, and a data-store session is opened. The factory is then asked for the
 * sensor-mode event receiver. A decoded status response handed to that receiver must appear in the
 * data store as a temperature parameter. Teardown removes the model, the data-store session and
 * the raised events so that later tests in the same process start without them.
 */
package app.communication.receiver;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.centroid.CategoryEventDecoder;
import app.collection.update.DataStore;
import app.comm.CommunicationFactory;
import app.comm.model.CommunicationSessionManager;
import app.data.ParameterType;
import app.event2.ParameterDataEvent;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.ModuleID;
import device.ble.StreamingConfig;
import eventReceiver.AppEventReceiver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import data.ProtocolPacket;

/**
 * A third-party thermometer's reading (Kinsa, the module type's decoder output) goes through the
 * receiver CommunicationFactory picks for that module type into the data store as a temperature
 * parameter of its session.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyReadingTest {
    /**
     * Keys the communication model and the data-store session alike; teardown removes both by this
     * same id.
     */
    private static final String SESSION_ID = "kinsa-thermometer";

    @After
    public void tearDown() {
        ((CommunicationSessionManager) KoinJavaComponent.get(CommunicationSessionManager.class))
                .removeSession(new CommunicationSession(SESSION_ID, ""));
        ((DataStore) KoinJavaComponent.get(DataStore.class)).removeSession(SESSION_ID);
        // events the device raised stay in the app's event store between tests: clear them
        for (app.events.MerlinEvent event : app.events.ExceptionRepository.INSTANCE.getEvents()) {
            app.events.ExceptionRepository.INSTANCE.report(event.getMerlinEventID(), false);
        }
        // Runs pending main-looper tasks so that work posted during the test or teardown finishes
        // before the next test starts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void thermometerReadingReachesDataStore() throws Exception {
        CommunicationSession session = new CommunicationSession(SESSION_ID, "");
        ((CommunicationSessionManager) KoinJavaComponent.get(CommunicationSessionManager.class))
                .getOrCreateModel(session, ModuleID.KINSAQCT, true)
                .updateState(new CommunicationState.ModuleIDState(ModuleID.KINSAQCT)); // as onboarding sets it
        // The data-store session must exist before the reading arrives, since the dataObjects
        // entry for this id is what the checks below read.
        DataStore store = KoinJavaComponent.get(DataStore.class);
        store.createSession(SESSION_ID, ModuleID.KINSAQCT, "");
        AppEventReceiver receiver = ((CommunicationFactory) KoinJavaComponent.get(CommunicationFactory.class))
                .createEventReceiver(session, StreamingConfig.SENSOR_MODE);
        // Confirms that the factory chose the thermometer receiver for this session's module type,
        // not a generic one.
        assertTrue(receiver instanceof KinsaEventReceiver);

        // 37.2 °C in bytes 2..3
        receiver.onStatus(new CategoryEventDecoder(0).createResponse("kinsa",
                new ProtocolPacket(new byte[] {0, 0, 0x01, 0x74, 0, 0, 0})));

        // The reading reaches the store asynchronously, so the test polls until the parameter list
        // is non-empty instead of reading it at once.
        await(() -> !store.dataObjects.get(SESSION_ID).getParamData().parameters.isEmpty());
        ParameterDataEvent data = store.dataObjects.get(SESSION_ID).getParamData();
        assertEquals(ParameterType.TEMPERATURE, data.parameters.get(0).sensorInfo);
        // The single reading is expected as the first parameter; it is compared as a float with a
        // 0.001 tolerance.
        assertEquals(37.2f, data.parameters.get(0).minValue, 0.001f);
    }
}
