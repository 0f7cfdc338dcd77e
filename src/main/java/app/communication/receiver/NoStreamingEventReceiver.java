/*
 * Routes hub messages when streaming is off. Connection state changes and acknowledgements are
 * dispatched by message type, and every other message is ignored. Connection changes are applied
 * to the session model's app-to-hub link after the base handling.
 */
package app.communication.receiver;

import eventReceiver.AppEventReceiver;

import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;

import app.chart.scale.ConnectionState;
import app.comm.model.BaseCommunicationModel;

import device.ble.StreamingConfig;

import messages.AckMessage;
import messages.ConnectionStateMessage;
import messages.Message2;

public final class NoStreamingEventReceiver extends AppEventReceiver {
  public NoStreamingEventReceiver(final CommunicationSession session) {
    super(session, StreamingConfig.NO_STREAMING_MODE);
  }

  @Override
  public void processEvent(final Message2 event) {
    final Message2.MessageType type = event.getType();
    // A null type maps to -1 and an unmapped ordinal reads 0. Neither matches a case, so such
    // messages are dropped without calling the base receiver.
    final int index = type == null ? -1 : HubEventTypeMap.typeMap[type.ordinal()];
    switch (index) {
      case 1 -> handleConnectionEvent((ConnectionStateMessage) event);
      case 2 -> handleSensorEvent((AckMessage) event);
    }
  }

  @Override
  public void handleConnectionEvent(final ConnectionStateMessage event) {
    super.handleConnectionEvent(event);
    final BaseCommunicationModel model = getSessionManager().findModel(getSession().getSessionId());
    if (model != null) {
      final ConnectionLink connectionLink = ConnectionLink.AppToHub.INSTANCE;
      final ConnectionState connectionState = event.state;
      model.updateConnection(connectionLink, connectionState);
    }
  }

  /**
   * Lookup table from MessageType ordinal to dispatch case, built once when the class loads.
   */
  public static final class HubEventTypeMap {
    public static final int[] typeMap;

    static {
      // Sized to the enum's length so any ordinal indexes inside it; unset slots stay 0.
      final int[] mapping = new int[Message2.MessageType.values().length];
      mapping[0] = 1;
      mapping[49] = 2;
      typeMap = mapping;
    }
  }
}
