package app.communication.receiver;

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
import app.collection.update.UpdateBloodPressureTask;
import app.collection.update.UpdateBodyCompositionMeasurementTask;
import app.collection.update.UpdateBodyCompositionTask;
import app.collection.update.WeightUpdate;
import app.comm.model.BaseCommunicationModel;
import app.data.ParameterType;
import app.event2.ParameterDataEvent;
import app.log.TaggedLogger;

import common.BluetoothUtils;

import coroutines.CoroutineBuilders;

import data.AlertConfig;

import device.ble.StreamingConfig;

import app.centroid.ParsedEvent;

import messages.ConnectionStateMessage;
import messages.Message2;

import shared.DefaultTimestamp;

import java.math.BigDecimal;
import java.util.List;

/**
 * Receiver in SENSOR_MODE for ParsedEvent messages. Measurements are stored, published and saved.
 * Status, clock and text events are only logged. Other messages go to the base receiver.
 */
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

      if (parsedEvent instanceof ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent) {
        final ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent bloodPressure = (ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent) event;
        final DataStore dataStore = getDataStore();
        final String sessionId = session.getSessionId();
        CoroutineBuilders.launch(dataStore, null, 0, new UpdateBloodPressureTask(dataStore, sessionId, bloodPressure, null), 3, null);
        // Diastolic, systolic and mean arterial pressure are read without a null check. Pulse rate
        // is optional: when it is null, slot 3 stays null and is dropped, so the list has three or
        // four entries.
        final AlertConfig[] values = new AlertConfig[4];
        values[0] = new AlertConfig(ParameterType.DIASTOLIC, DefaultTimestamp.INSTANCE, bloodPressure.measurement.getDiastolic().floatValue(), 1.0F);
        values[1] = new AlertConfig(ParameterType.SYSTOLIC, DefaultTimestamp.INSTANCE, bloodPressure.measurement.getSystolic().floatValue(), 1.0F);
        values[2] = new AlertConfig(ParameterType.MAP, DefaultTimestamp.INSTANCE, bloodPressure.measurement.getMeanArterialPressure().floatValue(), 1.0F);
        final BigDecimal pulseRate = bloodPressure.measurement.getPulseRate();
        values[3] = pulseRate != null ? new AlertConfig(ParameterType.PR, DefaultTimestamp.INSTANCE, pulseRate.floatValue(), 1.0F) : null;
        final List list = BluetoothUtils.listOfNotNull(values);
        // The same ParameterDataEvent instance is both published and saved.
        final ParameterDataEvent parameterData = new ParameterDataEvent(DefaultTimestamp.INSTANCE, list);
        dataStore.publishParameterData(sessionId, parameterData);
        dataStore.saveParameterData(sessionId, parameterData);
        // The log entry is built from whatever the data store holds for this session after the
        // save, not from parameterData directly. Nothing is logged if that entry is absent.
        final ParameterDataEvent lastData = getDataStore().lastParameterData.get(session.getSessionId());
        if (lastData != null) {
          getSessionManager().getEventLog(session).add(new ParameterDataLog(null, lastData, 1, null));
        }
      } else if (parsedEvent instanceof ParsedEvent.MeasurementEvent.WeightMeasurementEvent) {
        final ParsedEvent.MeasurementEvent.WeightMeasurementEvent weightEvent = (ParsedEvent.MeasurementEvent.WeightMeasurementEvent) event;
        final DataStore dataStore = getDataStore();
        final String sessionId = session.getSessionId();
        CoroutineBuilders.launch(dataStore, null, 0, new WeightUpdate(dataStore, sessionId, weightEvent, null), 3, null);
        // Weight is read without a null check here, unlike the two body composition branches
        // below.
        final List list = BluetoothUtils.listOf(new AlertConfig(ParameterType.WEIGHT, DefaultTimestamp.INSTANCE, weightEvent.measurement.getWeight().floatValue(), 1.0F));
        final ParameterDataEvent parameterData = new ParameterDataEvent(DefaultTimestamp.INSTANCE, list);
        dataStore.publishParameterData(sessionId, parameterData);
        dataStore.saveParameterData(sessionId, parameterData);
        final ParameterDataEvent lastData = getDataStore().lastParameterData.get(session.getSessionId());
        if (lastData != null) {
          getSessionManager().getEventLog(session).add(new ParameterDataLog(null, lastData, 1, null));
        }
      } else if (parsedEvent instanceof ParsedEvent.StatusEvent) {
        // Status, clock and text events only add an event log entry and touch no stored data.
        getSessionManager().getEventLog(session).add(new OmronBatteryLogs(null, (ParsedEvent.StatusEvent) event, 1, null));
      } else if (parsedEvent instanceof ParsedEvent.SetClockEvent) {
        getSessionManager().getEventLog(session).add(new OmronTimeDataLogs(null, (ParsedEvent.SetClockEvent) event, 1, null));
      } else if (parsedEvent instanceof ParsedEvent.TextEvent) {
        getSessionManager().getEventLog(session).add(new OmronModelInfoLogs(null, (ParsedEvent.TextEvent) event, 1, null));
      } else if (parsedEvent instanceof ParsedEvent.MeasurementEvent.OmronMeasurementEvent) {
        final DataStore dataStore = getDataStore();
        final String sessionId = session.getSessionId();
        final OmronMeasurementWS measurement = ((ParsedEvent.MeasurementEvent.OmronMeasurementEvent) event).measurement;
        final BigDecimal weight = measurement.getWeight();
        // A null weight skips the update, publish and save together. These measurements are never
        // written to the event log.
        if (weight != null) {
          CoroutineBuilders.launch(dataStore, null, 0, new UpdateBodyCompositionTask(dataStore, sessionId, measurement, weight, null), 3, null);
          final List list = BluetoothUtils.listOf(new AlertConfig(ParameterType.WEIGHT, DefaultTimestamp.INSTANCE, weight.floatValue(), 1.0F));
          final ParameterDataEvent parameterData = new ParameterDataEvent(DefaultTimestamp.INSTANCE, list);
          dataStore.publishParameterData(sessionId, parameterData);
          dataStore.saveParameterData(sessionId, parameterData);
        }
      } else if (parsedEvent instanceof ParsedEvent.MeasurementEvent.BodyCompositionMeasurementEvent) {
        final DataStore dataStore = getDataStore();
        final String sessionId = session.getSessionId();
        final BodyCompositionMeasurement measurement = ((ParsedEvent.MeasurementEvent.BodyCompositionMeasurementEvent) event).measurement;
        final BigDecimal weight = measurement.getWeight();
        // A null weight skips everything, as in the branch above, and these measurements are not
        // logged either.
        if (weight != null) {
          CoroutineBuilders.launch(dataStore, null, 0, new UpdateBodyCompositionMeasurementTask(dataStore, sessionId, measurement, weight, null), 3, null);
          final List list = BluetoothUtils.listOf(new AlertConfig(ParameterType.WEIGHT, DefaultTimestamp.INSTANCE, weight.floatValue(), 1.0F));
          final ParameterDataEvent parameterData = new ParameterDataEvent(DefaultTimestamp.INSTANCE, list);
          dataStore.publishParameterData(sessionId, parameterData);
          dataStore.saveParameterData(sessionId, parameterData);
        }
      }
    } else {
      super.processEvent(event);
    }
  }

  @Override
  public void handleConnectionEvent(final ConnectionStateMessage event) {
    super.handleConnectionEvent(event);
    final BaseCommunicationModel model = getSessionManager().findModel(session.getSessionId());
    if (model != null) {
      // Connection changes are reported on the app-to-sensor link.
      final ConnectionLink connectionLink = ConnectionLink.AppToSensor.INSTANCE;
      final ConnectionState connectionState = event.state;
      model.updateConnection(connectionLink, connectionState);
    }
  }
}
