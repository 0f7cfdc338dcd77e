/*
 * Turns Omron device events into stored measurement parameters and session log entries, and
 * reports sensor connection changes. Blood pressure and weight events launch their update task in
 * the DataStore scope and push one ParameterDataEvent through both updateParameters and
 * putParameterData. They then log whatever the DataStore now holds as the session's last parameter
 * data. Omron and body-composition measurements follow the same path without the log entry, and
 * only when a weight is present. Status, clock and text events are only logged, and
 * non-ParsedEvent messages go to the base receiver.
 */
package app.communication.receiver;

import kotlin.collections.ArraysKt;
import java.util.Collections;
import eventReceiver.AppEventReceiver;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;
import com.dalvono.swallow.core.models.communication.log.OmronBatteryLogs;
import com.dalvono.swallow.core.models.communication.log.OmronModelInfoLogs;
import com.dalvono.swallow.core.models.communication.log.OmronTimeDataLogs;
import com.dalvono.swallow.core.models.communication.log.ParameterDataLog;
import com.dalvono.swallow.core.models.omron.BodyCompositionMeasurement;
import com.dalvono.swallow.core.models.omron.OmronMeasurementWS;

import app.chart.scale.ConnectionState;
import app.collection.update.DataStore;
import app.collection.update.UpdateBloodPressureTaskKt;
import app.collection.update.UpdateBodyCompositionMeasurementTaskKt;
import app.collection.update.UpdateBodyCompositionTaskKt;
import app.collection.update.WeightUpdateKt;
import app.comm.model.BaseCommunicationModel;
import app.data.ParameterType;
import app.event2.ParameterDataEvent;
import app.log.TaggedLogger;


import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import data.AlertConfig;

import device.ble.StreamingConfig;

import app.centroid.ParsedEvent;

import messages.ConnectionStateMessage;
import messages.Message2;


import java.math.BigDecimal;
import java.util.List;

public final class OmronEventReceiver extends AppEventReceiver {
  public static final TaggedLogger log = LogUtilKt.taggedLog(OmronEventReceiver.class.getSimpleName());

  public OmronEventReceiver(final CommunicationSession session) {
    super(session, StreamingConfig.SENSOR_MODE);
  }

  @Override
  public void processEvent(final Message2 event) {
    if (event instanceof ParsedEvent) {
      log.debug("Received " + event);
      final ParsedEvent parsedEvent = (ParsedEvent) event;

      // ParsedEvents that match none of these branches are dropped without reaching the base
      // receiver.
      if (parsedEvent instanceof ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent) {
        final ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent bloodPressure = (ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent) event;
        final DataStore dataStore = getDataStore();
        final String sessionId = getSession().getSessionId();
        // Launched without waiting, so the update task may still be running when the synchronous
        // steps below complete.
        BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> UpdateBloodPressureTaskKt.updateBloodPressureTask(dataStore, sessionId, bloodPressure, continuation));
        // Slots 0 to 2 are always filled; slot 3 holds the pulse rate only when the device sent
        // one.
        final AlertConfig[] values = new AlertConfig[4];
        // Diastolic, systolic and mean arterial pressure are read with no null check, each
        // converted to float with quality 1.0.
        values[0] = new AlertConfig(ParameterType.DIASTOLIC, Collections.emptySet(), bloodPressure.measurement.getDiastolic().floatValue(), 1.0F);
        values[1] = new AlertConfig(ParameterType.SYSTOLIC, Collections.emptySet(), bloodPressure.measurement.getSystolic().floatValue(), 1.0F);
        values[2] = new AlertConfig(ParameterType.MAP, Collections.emptySet(), bloodPressure.measurement.getMeanArterialPressure().floatValue(), 1.0F);
        final BigDecimal pulseRate = bloodPressure.measurement.getPulseRate();
        // Example: with no pulse rate, slot 3 is null and filterNotNull leaves three entries,
        // DIASTOLIC, SYSTOLIC and MAP.
        values[3] = pulseRate != null ? new AlertConfig(ParameterType.PR, Collections.emptySet(), pulseRate.floatValue(), 1.0F) : null;
        final List list = ArraysKt.filterNotNull(values);
        // The same event object is passed to both DataStore calls below.
        final ParameterDataEvent parameterData = new ParameterDataEvent(Collections.emptySet(), list);
        dataStore.updateParameters(sessionId, parameterData);
        dataStore.putParameterData(sessionId, parameterData);
        // Reads back the DataStore's last-parameter map instead of using parameterData directly;
        // if the session has no entry there, nothing is logged.
        final ParameterDataEvent lastData = getDataStore().lastParameterData.get(getSession().getSessionId());
        if (lastData != null) {
          getSessionManager().getSessionData(getSession()).add(new ParameterDataLog(null, lastData, 1, null));
        }
      } else if (parsedEvent instanceof ParsedEvent.MeasurementEvent.WeightMeasurementEvent) {
        final ParsedEvent.MeasurementEvent.WeightMeasurementEvent weightEvent = (ParsedEvent.MeasurementEvent.WeightMeasurementEvent) event;
        final DataStore dataStore = getDataStore();
        final String sessionId = getSession().getSessionId();
        BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> WeightUpdateKt.WeightUpdate(dataStore, sessionId, weightEvent, continuation));
        // Weight is converted to float with no null check; the entry has quality 1.0 and no alert
        // types.
        final List list = Collections.singletonList(new AlertConfig(ParameterType.WEIGHT, Collections.emptySet(), weightEvent.measurement.getWeight().floatValue(), 1.0F));
        final ParameterDataEvent parameterData = new ParameterDataEvent(Collections.emptySet(), list);
        dataStore.updateParameters(sessionId, parameterData);
        dataStore.putParameterData(sessionId, parameterData);
        // Same read-back and conditional log as the blood pressure branch.
        final ParameterDataEvent lastData = getDataStore().lastParameterData.get(getSession().getSessionId());
        if (lastData != null) {
          getSessionManager().getSessionData(getSession()).add(new ParameterDataLog(null, lastData, 1, null));
        }
      } else if (parsedEvent instanceof ParsedEvent.StatusEvent) {
        // Status, clock and text events change no parameters; each is wrapped in its own log type
        // and added to the session data.
        getSessionManager().getSessionData(getSession()).add(new OmronBatteryLogs(null, (ParsedEvent.StatusEvent) event, 1, null));
      } else if (parsedEvent instanceof ParsedEvent.SetClockEvent) {
        getSessionManager().getSessionData(getSession()).add(new OmronTimeDataLogs(null, (ParsedEvent.SetClockEvent) event, 1, null));
      } else if (parsedEvent instanceof ParsedEvent.TextEvent) {
        getSessionManager().getSessionData(getSession()).add(new OmronModelInfoLogs(null, (ParsedEvent.TextEvent) event, 1, null));
      } else if (parsedEvent instanceof ParsedEvent.MeasurementEvent.OmronMeasurementEvent) {
        final DataStore dataStore = getDataStore();
        final String sessionId = getSession().getSessionId();
        final OmronMeasurementWS measurement = ((ParsedEvent.MeasurementEvent.OmronMeasurementEvent) event).measurement;
        final BigDecimal weight = measurement.getWeight();
        // A missing weight skips both the update task and the parameter push. No log entry is
        // written in either case.
        if (weight != null) {
          BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> UpdateBodyCompositionTaskKt.updateBodyCompositionTask(dataStore, sessionId, measurement, weight, continuation));
          // Only the weight becomes a live parameter; the rest of the measurement goes to the
          // launched task, which also receives the weight separately.
          final List list = Collections.singletonList(new AlertConfig(ParameterType.WEIGHT, Collections.emptySet(), weight.floatValue(), 1.0F));
          final ParameterDataEvent parameterData = new ParameterDataEvent(Collections.emptySet(), list);
          dataStore.updateParameters(sessionId, parameterData);
          dataStore.putParameterData(sessionId, parameterData);
        }
      } else if (parsedEvent instanceof ParsedEvent.MeasurementEvent.BodyCompositionMeasurementEvent) {
        final DataStore dataStore = getDataStore();
        final String sessionId = getSession().getSessionId();
        final BodyCompositionMeasurement measurement = ((ParsedEvent.MeasurementEvent.BodyCompositionMeasurementEvent) event).measurement;
        final BigDecimal weight = measurement.getWeight();
        // Same rule as the Omron branch: without a weight nothing is launched or pushed.
        if (weight != null) {
          BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> UpdateBodyCompositionMeasurementTaskKt.updateBodyCompositionMeasurementTask(dataStore, sessionId, measurement, weight, continuation));
          final List list = Collections.singletonList(new AlertConfig(ParameterType.WEIGHT, Collections.emptySet(), weight.floatValue(), 1.0F));
          final ParameterDataEvent parameterData = new ParameterDataEvent(Collections.emptySet(), list);
          dataStore.updateParameters(sessionId, parameterData);
          dataStore.putParameterData(sessionId, parameterData);
        }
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
