package app.comm;

import app.event2.DownloadDataCollectionEvent;
import com.dalvono.swallow.core.models.communication.CommunicationSession;

/**
 * Callbacks for one communication session: connect and disconnect, each with its most recent timed
 * reading, error codes, and the array of module updates.
 */
public interface SessionEventListener {

    /**
     * on session connected
     * @param session connected
     * @param timedReading recent
     */
    void onSessionConnected(CommunicationSession session, TimedReading timedReading);

    /**
     * on session disconnected
     * @param session disconnected
     * @param timedReading recent
     */
    void onSessionDisconnected(CommunicationSession session, TimedReading timedReading);

    /**
     * on session error message
     * @param session with error
     * @param code error code
     */
    void onSessionError(CommunicationSession session, CommunicationError code);

    /**
     * on module update event
     * @param session updated
     * @param updates list of updated modules
     */
    void onModulesUpdated(CommunicationSession session, DownloadDataCollectionEvent updates[]);


}
