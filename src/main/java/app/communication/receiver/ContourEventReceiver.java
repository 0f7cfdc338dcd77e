/*
 * Turns Contour glucose meter events into stored parameters, firmware updates and session log
 * entries, and reports sensor connection changes. A glucose reading launches GlucoseUpdate in the
 * DataStore scope and, when a concentration is present, pushes one BLOOD_GLUCOSE parameter; a
 * measurement context only launches GlucoseContextUpdate. Device-info events are logged, and
 * firmware values are also saved. Non-Contour messages go to the base receiver, and connection
 * changes are applied to the session model's app-to-sensor link after the base handling.
 */
package app.communication.receiver;

import java.util.Collections;
import eventReceiver.AppEventReceiver;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;
import com.dalvono.swallow.core.models.communication.event.ContourEvent;
import com.dalvono.swallow.core.models.communication.log.ContourLogs;
import com.dalvono.swallow.core.models.contour.GlucoseMeasurement;
import com.dalvono.swallow.core.models.contour.GlucoseMeasurementContext;

import app.chart.scale.ConnectionState;
import app.collection.update.DataStore;
import app.collection.update.GlucoseContextUpdateKt;
import app.collection.update.GlucoseUpdateKt;
import app.comm.model.BaseCommunicationModel;
import app.data.ParameterType;
import app.event2.ParameterDataEvent;
import app.log.TaggedLogger;


import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import data.AlertConfig;

import device.ble.StreamingConfig;

import messages.ConnectionStateMessage;
import messages.Message2;


import java.util.List;

public final class ContourEventReceiver extends AppEventReceiver {
  public static final TaggedLogger log = LogUtilKt.taggedLog(ContourEventReceiver.class.getSimpleName());

  public ContourEventReceiver(final CommunicationSession session) {
    super(session, StreamingConfig.SENSOR_MODE);
  }

  @Override
  public void processEvent(final Message2 event) {
    if (event instanceof ContourEvent) {
      log.debug("Received " + event);
      final ContourEvent contourEvent = (ContourEvent) event;

      // Contour events outside these three branches are neither stored nor logged, and they are
      // not passed to the base receiver.
      if (contourEvent instanceof ContourEvent.Data.Glucose) {
        final DataStore dataStore = getDataStore();
        final String sessionId = getSession().getSessionId();
        final GlucoseMeasurement data = (GlucoseMeasurement) ((ContourEvent.Data.Glucose) contourEvent).getData();
        // Launched in the DataStore scope without waiting, so it runs independently of the
        // parameter update below.
        BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> GlucoseUpdateKt.GlucoseUpdate(dataStore, sessionId, data, continuation));
        final Number concentration = data.getConcentration();
        // A null concentration skips the parameter update, though the launched GlucoseUpdate still
        // receives the whole measurement.
        if (concentration != null) {
          final float floatValue = concentration.floatValue();
          // A single entry with no alert types and a fixed quality of 1.0.
          final List list = Collections.singletonList(new AlertConfig(ParameterType.BLOOD_GLUCOSE, Collections.emptySet(), floatValue, 1.0F));
          dataStore.updateParameters(sessionId, new ParameterDataEvent(Collections.emptySet(), list));
        }
      } else if (contourEvent instanceof ContourEvent.Data.GlucoseContext) {
        final DataStore dataStore = getDataStore();
        final String sessionId = getSession().getSessionId();
        final GlucoseMeasurementContext data = (GlucoseMeasurementContext) ((ContourEvent.Data.GlucoseContext) contourEvent).getData();
        // A context produces no live parameter and no session log entry.
        BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> GlucoseContextUpdateKt.GlucoseContextUpdate(dataStore, sessionId, data, continuation));
      } else if (contourEvent instanceof ContourEvent.DeviceInfo) {
        // Only the Firmware subtype updates the stored version; every DeviceInfo event, firmware
        // or not, is logged on the next line.
        if (contourEvent instanceof ContourEvent.DeviceInfo.Firmware) {
          final DataStore dataStore = getDataStore();
          dataStore.updateFirmwareVersion(getSession().getSessionId(), ((ContourEvent.DeviceInfo) contourEvent).getValue());
        }
        getSessionManager().getSessionData(getSession()).add(new ContourLogs((ContourEvent.DeviceInfo) contourEvent));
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
