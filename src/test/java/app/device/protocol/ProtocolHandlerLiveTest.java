package app.device.protocol;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.availability.SessionModule;
import app.collection.update.DataStore;
import app.comm.CommManager;
import app.comm.CommunicationFactory;
import app.comm.LiveMonitoringChainTest;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.data.ParameterType;
import app.repository.SessionManager;
import ble.link.StreamingCommunication;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ModuleID;
import device.ble.StreamingConfig;
import java.util.Calendar;
import link.SocketConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.StkLiveStandIn;

/**
 * Live data from an STK module with ASIC on: its communication as CommunicationFactory builds it
 * (ProtocolHandler) over the live stand-in's socket sets the sensor's clock and asks for the parameter
 * info group when streaming starts; the sensor's groups, read by PacketCodec.parseStatus, reach the
 * parameter view models through the model's session flow.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolHandlerLiveTest {
    private static final String SESSION_ID = "stk-live";
    private StkLiveStandIn sensor;
    private StreamingCommunication communication;

    @After
    public void tearDown() throws Exception {
        if (communication != null) communication.stop();
        if (sensor != null) sensor.close();
        SessionModule.instance.sessionCommunications.remove(SESSION_ID);
        SessionModule.instance.executors.remove(SESSION_ID);
        ((CommunicationSessionManager) KoinJavaComponent.get(CommunicationSessionManager.class)).removeSession(new CommunicationSession(SESSION_ID, ""));
        SessionManager.instance.stopSession();
        ShadowLooper.idleMainLooper();
    }

    private static double shown(ParameterType type) {
        String text = SessionManager.parameterViewModels.get(type).channels[0].text;
        return text == null || text.equals("--") ? Double.NaN : Double.parseDouble(text);
    }

    @Test
    public void asicStreamReachesViewModels() throws Exception {
        sensor = new StkLiveStandIn(0);
        CommunicationSession session = new CommunicationSession(SESSION_ID, "");
        BaseCommunicationModel model = ((CommunicationSessionManager) KoinJavaComponent.get(CommunicationSessionManager.class))
                .getOrCreateModel(session, ModuleID.STK, true);
        ((DataStore) KoinJavaComponent.get(DataStore.class)).createSession(SESSION_ID, ModuleID.STK, "standin");
        model.startSession();

        SocketConnection link = new SocketConnection("127.0.0.1", sensor.getPort());
        communication = CommunicationFactory.create(KoinJavaComponent.get(CommunicationFactory.class), session,
                StreamingConfig.SENSOR_MODE, link, false, ModuleID.STK, null, true, 8, null);
        assertTrue(communication instanceof ProtocolHandler);
        CommManager manager = LiveMonitoringChainTest.startSensorCommunication(session, communication);
        // the link reports CONNECTED before its output stream is set; writes before that are dropped
        await(() -> manager.isConnected(session) && link.outputStream != null);
        communication.startStreaming();

        // the stand-in sends perfusion index 2.0..2.9 % and respiration rate 14..17 /min
        await(() -> sensor.clockYear != 0 && shown(ParameterType.PI) >= 2.0 && shown(ParameterType.RRP) >= 14);
        assertEquals(2.45, shown(ParameterType.PI), 0.5);
        assertEquals(15.5, shown(ParameterType.RRP), 1.6);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), sensor.clockYear);
    }
}
