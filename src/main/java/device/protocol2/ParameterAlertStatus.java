package device.protocol2;

import app.data.ParameterType;
import data.ViolationState;

import java.util.List;
import java.util.Objects;

/**
 * One alert-status word of an AIR alert group, decoded: the parameter it belongs to, the violation
 * states set in its bits, and its suspend bit. Alert, the alert data groups and AirCommProtocol held
 * it as an R8-merged class placed in a library package ({@code androidx.fragment.app.i0_2}, fields
 * {@code a}/{@code b}); the constructor order is theirs. Value equality, since the data groups that
 * hold it are compared to drop unchanged reports.
 */
public final class ParameterAlertStatus {
    public final ParameterType parameterId;
    public final List<ViolationState> violationStates;
    public final SuspendState suspendState;

    public ParameterAlertStatus(ParameterType parameterId, List<ViolationState> violationStates, SuspendState suspendState) {
        this.parameterId = parameterId;
        this.violationStates = violationStates;
        this.suspendState = suspendState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ParameterAlertStatus)) return false;
        ParameterAlertStatus that = (ParameterAlertStatus) o;
        return parameterId == that.parameterId && Objects.equals(violationStates, that.violationStates)
                && suspendState == that.suspendState;
    }

    @Override
    public int hashCode() {
        return Objects.hash(parameterId, violationStates, suspendState);
    }

    @Override
    public String toString() {
        return "ParameterAlertStatus{" + parameterId + ", " + violationStates + ", " + suspendState + '}';
    }
}
