/*
 * Callbacks fired when a ConnectionCallbacks object is attached to, or removed from, a
 * communication session.
 */
package app.comm;

import ble.link.ConnectionCallbacks;
import com.dalvono.swallow.core.models.communication.CommunicationSession;

public interface CommunicationExtListener {
    void onCommunicationExtAdded(CommunicationSession session, ConnectionCallbacks communication);
    void onCommunicationExtRemoved(CommunicationSession session, ConnectionCallbacks communication);
}
