/*
 * Runs in MQTT mode, keeping the base event processing unchanged and adding one step. After the
 * base receiver handles a connection change, the new state is recorded on the app-to-publisher
 * link of the session's model, when one is registered.
 */
package app.communication.receiver;

import eventReceiver.AppEventReceiver;

import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;

import app.chart.scale.ConnectionState;
import app.comm.model.BaseCommunicationModel;

import device.ble.StreamingConfig;

import messages.ConnectionStateMessage;

public final class PublisherEventReceiver extends AppEventReceiver {
  public PublisherEventReceiver(final CommunicationSession session) {
    super(session, StreamingConfig.MQTT_MODE);
  }

  @Override
  public void handleConnectionEvent(final ConnectionStateMessage event) {
    super.handleConnectionEvent(event);
    final BaseCommunicationModel model = getSessionManager().findModel(getSession().getSessionId());
    if (model != null) {
      final ConnectionLink connectionLink = ConnectionLink.AppToPublisher.INSTANCE;
      final ConnectionState connectionState = event.state;
      model.updateConnection(connectionLink, connectionState);
    }
  }
}
