/*
 * Answers three OTA precondition checks. The battery and connection checks look up the model for
 * the session id in the shared ModuleIdentifierFixer and return false when no model matches. The
 * session check reads only the static SessionManager flag.
 */
package app.availability;

import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.CommunicationStateType;
import com.dalvono.swallow.core.models.ota.OTAPreConditionsChecker;

import app.comm.model.BaseCommunicationModel;
import app.repository.SessionManager;

/**
 * Checks OTA preconditions for Merlin devices.
 */
public final class PreConditionsChecker implements OTAPreConditionsChecker {
    public PreConditionsChecker() {}

    @Override
    public boolean isBatteryStateValid(CommunicationSession communicationSession) {
        BaseCommunicationModel model = ModuleIdentifierFixer.instance.findModel(communicationSession.getSessionId());

        CommunicationState state = model != null
                ? model.getState(CommunicationStateType.BatteryState.INSTANCE)
                : null;

        // Only a LowBattery state counts; any other state type, or no state at all, makes the
        // check fail.
        CommunicationState.BooleanState lowBattery = state instanceof CommunicationState.LowBattery
                ? (CommunicationState.LowBattery) state
                : null;
        // For example, a LowBattery value of true gives false and a value of false gives true.
        return lowBattery != null ? !lowBattery.getValue() : false;
    }

    @Override
    public boolean isConnectionStateValid(CommunicationSession communicationSession) {
        BaseCommunicationModel model = ModuleIdentifierFixer.instance.findModel(communicationSession.getSessionId());
        boolean ready = false;
        if (model != null) {
            ready = model.isReady();
        }
        return ready;
    }

    @Override
    public boolean isSessionStateValid(CommunicationSession communicationSession) {
        // The given session is not used; the result follows the shared static flag and can change
        // between calls.
        return !SessionManager.isSessionActive;
    }
}
