/*
 * Handles TaiDoc sensor events for one session. Temperature events are written to the DataStore in
 * two ways: a coroutine stores the measurement, and a synthetic ParameterDataEvent with one
 * TEMPERATURE AlertConfig updates the session parameters. Model info events are consumed without
 * action, and non-TaiDoc events go to AppEventReceiver. Connection changes update the
 * app-to-sensor link of the session's model.
 */
package app.communication.receiver;

import java.util.Collections;
import eventReceiver.AppEventReceiver;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;
import com.dalvono.swallow.core.models.communication.event.TaiDocEvent;
import com.dalvono.swallow.core.models.taidoc.TaiDocTemperatureMeasurement;

import app.event2.ParameterDataEvent;

import app.collection.update.DataStore;
import app.collection.update.TaiDocTemperatureUpdateKt;

import app.comm.model.BaseCommunicationModel;
import app.log.TaggedLogger;
import app.data.ParameterType;
import data.AlertConfig;
import device.ble.StreamingConfig;
import messages.Message2;
import messages.ConnectionStateMessage;



/**
 * [[EventReceiver]] for TaiDoc sensors.
 */
public final class TaiDocReceiver extends AppEventReceiver {
    public static final TaggedLogger logger = LogUtilKt.taggedLog(TaiDocReceiver.class.getSimpleName());

    public TaiDocReceiver(CommunicationSession session) {
        super(session, StreamingConfig.SENSOR_MODE);
    }

    @Override
    public void processEvent(Message2 event)  {
        // Every event is logged at debug level before dispatch.
        logger.debug("Received " + event);
        if (event instanceof TaiDocEvent) {
            TaiDocEvent taiDocEvent=(TaiDocEvent) event;
            if (taiDocEvent instanceof TaiDocEvent.Parameter.Temperature) {
                TaiDocEvent.Parameter.Temperature temperatureEvent=(TaiDocEvent.Parameter.Temperature) event;
                TaiDocTemperatureMeasurement response = (TaiDocTemperatureMeasurement) temperatureEvent.getResponse();
                DataStore dataStore = getDataStore();
                String sessionId = getSession().getSessionId();
                // CoroutineStart.DEFAULT schedules the coroutine on the scope's dispatcher, so the
                // updateParameters call below may run before the measurement is stored.
                BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> TaiDocTemperatureUpdateKt.TaiDocTemperatureUpdate(dataStore, sessionId, response, continuation));

                // The parameter event has an empty set, and its single AlertConfig carries the
                // measured temperature value and -1.0F; no contact check applies here.
                dataStore.updateParameters(sessionId,new ParameterDataEvent( Collections.emptySet(), Collections.singletonList(new AlertConfig(ParameterType.TEMPERATURE, Collections.emptySet(), response.getTemperatureValue(), -1.0F))));
            } else if (taiDocEvent instanceof TaiDocEvent.ModelInfo) {
                TaiDocEvent.ModelInfo modelInfoEvent=(TaiDocEvent.ModelInfo) event;
                // Model info needs no handling
            }
        }
        else {
            // Only events that are not TaiDocEvent reach the parent; a TaiDocEvent of any other
            // subtype is dropped.
            super.processEvent(event);
        }
    }

    @Override
    public void handleConnectionEvent(ConnectionStateMessage event) {
        super.handleConnectionEvent(event);
        BaseCommunicationModel communicationModel = getSessionManager().findModel(getSession().getSessionId());
        if (communicationModel != null) {
            communicationModel.updateConnection(ConnectionLink.AppToSensor.INSTANCE, event.state);
        }
    }
}
