/*
 * Turns Centroid device events into stored temperature parameters and session log entries, and
 * reports sensor connection changes. processEvent handles only CentroidEvent messages and hands
 * every other message to the base receiver. For a temperature reading it launches an asynchronous
 * TemperatureUpdate in the DataStore scope. It then synchronously builds five AlertConfig slots,
 * pushes them as one ParameterDataEvent, and sets the sensor-off flag from the main reading and
 * the probe-off status. handleConnectionEvent runs the base handling first, then records the new
 * state on the app-to-sensor link of the session's model, if one exists.
 */
package app.communication.receiver;

import kotlin.collections.ArraysKt;
import java.util.Collections;
import eventReceiver.AppEventReceiver;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;
import com.dalvono.swallow.core.models.communication.event.CentroidEvent;
import com.dalvono.swallow.core.models.communication.log.CentroidEventLog;

import app.chart.scale.ConnectionState;
import app.collection.update.DataStore;
import app.collection.update.TemperatureUpdateKt;
import app.comm.model.BaseCommunicationModel;
import app.data.ParameterType;
import app.event2.ParameterDataEvent;
import app.log.TaggedLogger;
import app.measurement.TemperaturePayload;
import app.protocol.flags.StatusFlag;


import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import data.AlertConfig;

import device.ble.StreamingConfig;

import messages.ConnectionStateMessage;
import messages.Message2;


import java.util.List;

public final class CentroidEventReceiver extends AppEventReceiver {
  public static final TaggedLogger log = LogUtilKt.taggedLog(CentroidEventReceiver.class.getSimpleName());

  public CentroidEventReceiver(final CommunicationSession session) {
    // Passes SENSOR_MODE to the base receiver as this receiver's streaming configuration.
    super(session, StreamingConfig.SENSOR_MODE);
  }

  @Override
  public void processEvent(final Message2 event) {
    if (event instanceof CentroidEvent) {
      log.debug("Received " + event);
      final CentroidEvent centroidEvent = (CentroidEvent) event;

      // Only temperature readings are stored; every Centroid event is written to the event log below.
      if (centroidEvent instanceof CentroidEvent.Ack) {
      } else if (centroidEvent instanceof CentroidEvent.NoAck) {
      } else if (centroidEvent instanceof CentroidEvent.Version) {
      } else if (centroidEvent instanceof CentroidEvent.Parameter.Temperature) {
        final CentroidEvent.Parameter parameter = (CentroidEvent.Parameter.Temperature) centroidEvent;
        final DataStore dataStore = getDataStore();
        final String sessionId = getSession().getSessionId();
        final TemperaturePayload response = (TemperaturePayload) parameter.getResponse();
        // The DataStore serves as the coroutine scope, so this update is launched but not awaited.
        // It can finish after the synchronous parameter updates below, and nothing here orders the
        // two.
        BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> TemperatureUpdateKt.TemperatureUpdate(dataStore, sessionId, response, continuation));
        // TemperaturePayload field readings (as DataCollectionCoroutine labels them): exceptionValue
        // is the body temperature, confidence its quality, exceptionSet the status flags; aux 1..4
        // are min, avg, std dev and max (packet order).
        // Slot 0 carries the main reading with its exception ids and quality. The four aux slots
        // use the default timestamp and a quality of -1.0. Every slot is assigned, so the list
        // always has five entries.
        final AlertConfig[] values = new AlertConfig[5];
        values[0] = new AlertConfig(ParameterType.TEMPERATURE, dataStore.mapAlertTypes(response.exceptionSet), response.exceptionValue, response.confidence);
        values[1] = new AlertConfig(ParameterType.TEMPERATURE_1, Collections.emptySet(), response.minTemp, -1.0F);
        values[2] = new AlertConfig(ParameterType.TEMPERATURE_2, Collections.emptySet(), response.avgTemp, -1.0F);
        values[3] = new AlertConfig(ParameterType.TEMPERATURE_3, Collections.emptySet(), response.stdDev, -1.0F);
        values[4] = new AlertConfig(ParameterType.TEMPERATURE_4, Collections.emptySet(), response.maxTemp, -1.0F);
        final List list = ArraysKt.filterNotNull(values);
        // updateParameters receives all five slots whatever the reading's value; only the
        // positive-reading branch below also stores them with putParameterData.
        dataStore.updateParameters(sessionId, new ParameterDataEvent(dataStore.mapAlertTypes(response.exceptionSet), list));

        AlertConfig temperature = null;
        // The scan stops at slot 0, the only TEMPERATURE entry; the null starting value covers a
        // list without one.
        for (final Object item : list) {
          if (((AlertConfig) item).sensorInfo == ParameterType.TEMPERATURE) {
            temperature = (AlertConfig) item;
            break;
          }
        }
        // Only a positive temperature counts as a valid reading.
        if (temperature != null && temperature.minValue > 0.0F) {
          dataStore.putParameterData(sessionId, new ParameterDataEvent(dataStore.mapAlertTypes(response.exceptionSet), list));
          dataStore.updateSensorOff(sessionId, false);
        } else {
          dataStore.updateSensorOff(sessionId, true);
        }
        // Runs after the branch above, so a probe-off flag still ends with the sensor marked off
        // even when that branch has just marked it on.
        if (response.exceptionSet.contains(StatusFlag.PROBE_OFF)) {
          dataStore.updateSensorOff(sessionId, true);
        }
      } else if (centroidEvent instanceof CentroidEvent.Parameter.Trend) {
      }
      // Ack, NoAck, Version and Trend events reach this line with no other effect.
      getSessionManager().getSessionData(getSession()).add(new CentroidEventLog(centroidEvent));
    } else {
      // Any message that is not a CentroidEvent is left entirely to the base receiver.
      super.processEvent(event);
    }
  }

  @Override
  public void handleConnectionEvent(final ConnectionStateMessage event) {
    // Base handling runs before the model update; if no model is registered for the session id,
    // only the base handling takes effect.
    super.handleConnectionEvent(event);
    final BaseCommunicationModel model = getSessionManager().findModel(getSession().getSessionId());
    if (model != null) {
      final ConnectionLink connectionLink = ConnectionLink.AppToSensor.INSTANCE;
      final ConnectionState connectionState = event.state;
      model.updateConnection(connectionLink, connectionState);
    }
  }
}
