/*
 * Builds the context for each communication session by joining the given session with the shared
 * DefaultSettings and ModuleIdentifierFixer instances. A new context object is created on every
 * call, while the two collaborators are always the same objects.
 */
package app.availability;

import com.dalvono.swallow.core.models.communication.CommunicationSession;

import app.ble2.CommunicationSessionContext;
import app.comm.CommManager;

public final class SessionModule extends CommManager {

    public final static SessionModule instance = new SessionModule();

    public CommunicationSessionContext createSessionContext(CommunicationSession session) {
        return new CommunicationSessionContext(
                session,
                DefaultSettings.instance,
                ModuleIdentifierFixer.instance
        );
    }

}
