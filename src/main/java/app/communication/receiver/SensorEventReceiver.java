/*
 * Runs in cloud mode, letting the base receiver process every message first. It then forwards
 * selected message types to a HubEventHandler bound to the same session. Dispatch goes through a
 * table indexed by message type ordinal. Connection changes update the session model's
 * app-to-cloud link after the base handling.
 */
package app.communication.receiver;

import eventReceiver.AppEventReceiver;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;

import app.chart.scale.ConnectionState;
import app.comm.model.BaseCommunicationModel;

import device.ble.StreamingConfig;

import app.hub.HubEventHandler;

import messages.ConnectionStateMessage;
import messages.Message2;

public final class SensorEventReceiver extends AppEventReceiver {

  /**
   * Created once per receiver from the same session and used for every forwarded message.
   */
  public final HubEventHandler handler;

  public SensorEventReceiver(final CommunicationSession session) {
    super(session, StreamingConfig.CLOUD_MODE);
    LogUtilKt.taggedLog("SensorEventRCVR");
    handler = new HubEventHandler(session);
  }

  @Override
  public void processEvent(final Message2 event) {
    // Runs for every message, before the table lookup, so forwarded messages are processed by the
    // base receiver first and then by the hub handler.
    super.processEvent(event);

    final Message2.MessageType type = event.getType();
    // A null type gives -1 and unmapped ordinals read 0, so those messages get only the base
    // handling.
    final int index = type == null ? -1 : SensorEventTypeMap.typeMap[type.ordinal()];
    switch (index) {
      case 1, 2 -> handler.handleEvent(event);
      case 3 -> {
        // Messages of this type (a cloud acknowledgement, whose class is lost) always end in a
        // NullPointerException.
        throw null;
      }
      // Cases 1, 2, 4 and 5 all forward the message unchanged to the same handler.
      case 4, 5 -> handler.handleEvent(event);
    }
  }

  @Override
  public void handleConnectionEvent(final ConnectionStateMessage event) {
    // Base handling comes first; the app-to-cloud link is updated only when a model exists for the
    // session id.
    super.handleConnectionEvent(event);
    final BaseCommunicationModel model = getSessionManager().findModel(getSession().getSessionId());
    if (model != null) {
      final ConnectionLink connectionLink = ConnectionLink.AppToCloud.INSTANCE;
      final ConnectionState connectionState = event.state;
      model.updateConnection(connectionLink, connectionState);
    }
  }

  public static final class SensorEventTypeMap {
    public static final int[] typeMap;

    static {
      // Sized to the enum so every ordinal is a valid index; only five slots are set, the rest
      // stay 0.
      final int[] mapping = new int[Message2.MessageType.values().length];
      mapping[21] = 1;
      mapping[42] = 2;
      mapping[14] = 3;
      mapping[23] = 4;
      mapping[22] = 5;
      typeMap = mapping;
    }
  }
}
