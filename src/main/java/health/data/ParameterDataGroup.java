/*
 * Bundles a list of AlertConfig entries with a smoothed float, an elapsed-time int, a set of
 * ExceptionId values, two failure codes and a long receive time, and reports them under
 * GROUP_PARAMETER_INFO. The constructor stores each argument as passed. equals, hashCode and
 * toString read all seven fields, so two groups match only when every part matches, the
 * collections included.
 */
package health.data;

import data.AlertConfig;
import device.protocol.LedFailure;
import device.protocol.SensorFailure;
import app.data.ExceptionId;
import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ParameterDataGroup implements GroupProvider {
    public final List<AlertConfig> mParameterInfo;
    public final int mElapsedTimeSinceLastUpdate;
    public final Set<ExceptionId> mSystemExceptions;
    public final SensorFailure boardFailureCode;
    public final LedFailure sensorFailureCode;
    public final float smoothPI;
    public final long measurementReceivedTime;

    public ParameterDataGroup(List<AlertConfig> parameterInfo, float smoothPI, int elapsedTimeSinceLastUpdate, Set<ExceptionId> systemExceptions, SensorFailure boardFailureCode, LedFailure sensorFailureCode, long measurementReceivedTime) {
        // The list and the set are kept as the references passed in. If a caller later changes
        // those collections, what equals, hashCode and toString see changes too.
        this.mParameterInfo = parameterInfo;
        this.smoothPI = smoothPI;
        this.mElapsedTimeSinceLastUpdate = elapsedTimeSinceLastUpdate;
        this.mSystemExceptions = systemExceptions;
        this.boardFailureCode = boardFailureCode;
        this.sensorFailureCode = sensorFailureCode;
        this.measurementReceivedTime = measurementReceivedTime;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_PARAMETER_INFO;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || ParameterDataGroup.class != obj.getClass()) {
            return false;
        }
        ParameterDataGroup parameterDataGroup = (ParameterDataGroup) obj;
        // Objects.equals lets a null list or set equal another null. The list comparison follows
        // element order, while the set comparison does not. The two failure codes are compared
        // with !=, that is, by reference rather than with equals().
        if (Float.compare(parameterDataGroup.smoothPI, this.smoothPI) != 0 || this.mElapsedTimeSinceLastUpdate != parameterDataGroup.mElapsedTimeSinceLastUpdate || !Objects.equals(this.mParameterInfo, parameterDataGroup.mParameterInfo) || !Objects.equals(this.mSystemExceptions, parameterDataGroup.mSystemExceptions) || this.boardFailureCode != parameterDataGroup.boardFailureCode || this.sensorFailureCode != parameterDataGroup.sensorFailureCode || this.measurementReceivedTime != parameterDataGroup.measurementReceivedTime) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // Objects.hash hashes a null field as 0, so null collections or codes do not throw here.
        return Objects.hash(this.mParameterInfo, Float.valueOf(this.smoothPI), Integer.valueOf(this.mElapsedTimeSinceLastUpdate), this.mSystemExceptions, this.boardFailureCode, this.sensorFailureCode, Long.valueOf(this.measurementReceivedTime));
    }

    /**
     * Collections and failure codes are printed through their own toString, and a null one prints
     * as null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ParameterDataGroup{");
        sb.append("mParameterInfo=");
        sb.append(this.mParameterInfo);
        sb.append(", smoothPI=");
        sb.append(this.smoothPI);
        sb.append(", mElapsedTimeSinceLastUpdate=");
        sb.append(this.mElapsedTimeSinceLastUpdate);
        sb.append(", mSystemExceptions=");
        sb.append(this.mSystemExceptions);
        sb.append(", boardFailureCode=");
        sb.append(this.boardFailureCode);
        sb.append(", sensorFailureCode=");
        sb.append(this.sensorFailureCode);
        sb.append(", measurementReceivedTime=");
        return sb.append(this.measurementReceivedTime).append('}').toString();
    }
}
