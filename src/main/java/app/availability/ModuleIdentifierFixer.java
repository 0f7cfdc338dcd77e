/*
 * Adjusts sessions when a module changes. Through the inherited findModel, it also lets
 * PreConditionsChecker look up models by session id, and SessionModule passes the shared instance
 * into each session context.
 */
package app.availability;

import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.Module;
import com.dalvono.swallow.core.models.communication.ModuleID;

import app.comm.model.CommunicationSessionManager;
import app.navigation.DeviceTypes;

public final class ModuleIdentifierFixer extends CommunicationSessionManager {

    public final static ModuleIdentifierFixer instance = new ModuleIdentifierFixer();

    /*
     * ISPO2 modules without an identifier get a fallback value, used for both
     * the session id and the module identifier.
     * */
    @Override
    public void onModuleChanged(Module module, CommunicationSession session) {
        // Any other module type leaves both the session and the module untouched.
        if (module.getModuleType() == ModuleID.ISPO2 || module.getModuleType() == ModuleID.ISPO2_RX) {
            String identifier = module.getIdentifier();
            // A non-null identifier is copied over as it is, even when empty.
            session.setSessionId(identifier != null ? identifier : DeviceTypes.randomSuffix.toString());
            String moduleIdentifier = module.getIdentifier();
            module.setIdentifier(moduleIdentifier != null ? moduleIdentifier : DeviceTypes.randomSuffix.toString());
        }
    }

}
