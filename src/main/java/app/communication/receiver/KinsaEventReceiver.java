/*
 * Turns Kinsa thermometer readings into a stored temperature parameter and reports sensor
 * connection changes. A Kinsa temperature event launches KinsaTemperatureUpdate in the DataStore
 * scope and pushes one TEMPERATURE entry. Messages that are not TemperatureParameter events go to
 * the base receiver. Connection changes are applied to the session model's app-to-sensor link
 * after the base handling.
 */
package app.communication.receiver;

import java.util.Collections;
import eventReceiver.AppEventReceiver;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;
import com.dalvono.swallow.core.models.kinsa.KinsaTemperatureMeasurement;

import app.chart.scale.ConnectionState;
import app.collection.update.DataStore;
import app.collection.update.KinsaTemperatureUpdateKt;
import app.comm.model.BaseCommunicationModel;
import app.data.ParameterType;
import app.event2.ParameterDataEvent;
import app.log.TaggedLogger;


import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import data.AlertConfig;

import device.ble.StreamingConfig;

import app.centroid.TemperatureParameter;

import messages.ConnectionStateMessage;
import messages.Message2;


import java.util.List;

public final class KinsaEventReceiver extends AppEventReceiver {

  public static final TaggedLogger log = LogUtilKt.taggedLog(KinsaEventReceiver.class.getSimpleName());

  public KinsaEventReceiver(final CommunicationSession session) {
    super(session, StreamingConfig.SENSOR_MODE);
  }

  @Override
  public void processEvent(final Message2 event) {
    // Logged before the type check, so every message is logged, including ones passed on to the
    // base receiver.
    log.debug("Received " + event);
    if (event instanceof TemperatureParameter) {
      // Other TemperatureParameter subtypes pass the outer check but not this one, so they are
      // dropped without reaching the base receiver.
      if (event instanceof TemperatureParameter.ParameterData.KinsaTemperatureParameter) {
        final DataStore dataStore = getDataStore();
        final String sessionId = getSession().getSessionId();
        final KinsaTemperatureMeasurement measurement = ((TemperatureParameter.ParameterData.KinsaTemperatureParameter) event).measurement;
        // Launched without waiting in the DataStore scope, independent of the parameter update
        // below.
        BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> KinsaTemperatureUpdateKt.KinsaTemperatureUpdate(dataStore, sessionId, measurement, continuation));
        // The value comes from getTemperatureInCelsius, with quality -1.0 and no alert types
        // attached.
        final List list = Collections.singletonList(new AlertConfig(ParameterType.TEMPERATURE, Collections.emptySet(), measurement.getTemperatureInCelsius(), -1.0F));
        dataStore.updateParameters(sessionId, new ParameterDataEvent(Collections.emptySet(), list));
      }
    } else {
      super.processEvent(event);
    }
  }

  @Override
  public void handleConnectionEvent(final ConnectionStateMessage event) {
    // Base handling comes first; the app-to-sensor link is updated only when a model exists for
    // the session id.
    super.handleConnectionEvent(event);
    final BaseCommunicationModel model = getSessionManager().findModel(getSession().getSessionId());
    if (model != null) {
      final ConnectionLink connectionLink = ConnectionLink.AppToSensor.INSTANCE;
      final ConnectionState connectionState = event.state;
      model.updateConnection(connectionLink, connectionState);
    }
  }
}
