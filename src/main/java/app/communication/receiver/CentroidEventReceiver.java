package app.communication.receiver;

import eventReceiver.AppEventReceiver;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;
import com.dalvono.swallow.core.models.communication.event.CentroidEvent;
import com.dalvono.swallow.core.models.communication.log.CentroidEventLog;

import app.chart.scale.ConnectionState;
import app.collection.update.DataStore;
import app.collection.update.TemperatureUpdate;
import app.comm.model.BaseCommunicationModel;
import app.data.ParameterType;
import app.event2.ParameterDataEvent;
import app.log.TaggedLogger;
import app.measurement.TemperaturePayload;
import app.protocol.flags.StatusFlag;

import common.BluetoothUtils;

import coroutines.CoroutineBuilders;

import data.AlertConfig;

import device.ble.StreamingConfig;

import messages.ConnectionStateMessage;
import messages.Message2;

import shared.DefaultTimestamp;

import java.util.List;

/**
 * Receiver for CentroidEvent messages on a session opened in SENSOR_MODE. Any other message goes
 * to the base receiver, and connection changes are reported on the app-to-sensor link.
 */
public final class CentroidEventReceiver extends AppEventReceiver {
  public static final TaggedLogger log = LogUtilKt.taggedLog(CentroidEventReceiver.class.getSimpleName());

  public CentroidEventReceiver(final CommunicationSession session) {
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
        final String sessionId = session.getSessionId();
        final TemperaturePayload response = (TemperaturePayload) parameter.getResponse();
        // The stored TemperatureUpdate is launched on the data store's coroutine scope and nothing
        // here waits for it, so the publish, save and probe-off calls below do not depend on it
        // finishing.
        CoroutineBuilders.launch(dataStore, null, 0, new TemperatureUpdate(dataStore, sessionId, response, null), 3, null);
        // Slot 0 carries the main reading with its exception ids and quality. The four aux slots
        // use the default timestamp and a quality of -1.0. Every slot is assigned, so the list
        // always has five entries.
        final AlertConfig[] values = new AlertConfig[5];
        values[0] = new AlertConfig(ParameterType.TEMPERATURE, dataStore.toExceptionIds(response.temperatureExceptions), response.temperature, response.temperatureQuality);
        values[1] = new AlertConfig(ParameterType.TEMPERATURE_1, DefaultTimestamp.INSTANCE, response.auxTemperature1, -1.0F);
        values[2] = new AlertConfig(ParameterType.TEMPERATURE_2, DefaultTimestamp.INSTANCE, response.auxTemperature2, -1.0F);
        values[3] = new AlertConfig(ParameterType.TEMPERATURE_3, DefaultTimestamp.INSTANCE, response.auxTemperature3, -1.0F);
        values[4] = new AlertConfig(ParameterType.TEMPERATURE_4, DefaultTimestamp.INSTANCE, response.auxTemperature4, -1.0F);
        final List list = BluetoothUtils.listOfNotNull(values);
        dataStore.publishParameterData(sessionId, new ParameterDataEvent(dataStore.toExceptionIds(response.temperatureExceptions), list));

        // The TEMPERATURE entry was placed first in values, so the loop stops on the first item it
        // checks.
        AlertConfig temperature = null;
        for (final Object item : list) {
          if (((AlertConfig) item).type == ParameterType.TEMPERATURE) {
            temperature = (AlertConfig) item;
            break;
          }
        }
        // Only a positive temperature counts as a valid reading.
        if (temperature != null && temperature.value > 0.0F) {
          // A new ParameterDataEvent is built for the save, separate from the one already
          // published.
          dataStore.saveParameterData(sessionId, new ParameterDataEvent(dataStore.toExceptionIds(response.temperatureExceptions), list));
          dataStore.setProbeOff(sessionId, false);
        } else {
          dataStore.setProbeOff(sessionId, true);
        }
        // This runs after the branch above, so a PROBE_OFF flag wins over a positive reading. The
        // data is still saved, but the probe is marked off.
        if (response.temperatureExceptions.contains(StatusFlag.PROBE_OFF)) {
          dataStore.setProbeOff(sessionId, true);
        }
      } else if (centroidEvent instanceof CentroidEvent.Parameter.Trend) {
      }
      // Every CentroidEvent is logged once, including Ack, NoAck, Version and Trend, which have no
      // other handling.
      getSessionManager().getEventLog(session).add(new CentroidEventLog(centroidEvent));
    } else {
      super.processEvent(event);
    }
  }

  @Override
  public void handleConnectionEvent(final ConnectionStateMessage event) {
    super.handleConnectionEvent(event);
    // If no model is registered for this session id, the state change reaches only the base
    // handler.
    final BaseCommunicationModel model = getSessionManager().findModel(session.getSessionId());
    if (model != null) {
      final ConnectionLink connectionLink = ConnectionLink.AppToSensor.INSTANCE;
      final ConnectionState connectionState = event.state;
      model.updateConnection(connectionLink, connectionState);
    }
  }
}
