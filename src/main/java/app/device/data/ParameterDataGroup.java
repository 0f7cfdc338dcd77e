/*
 * Immutable holder for one parameter update, reported under GROUP_PARAMETER_INFO. It carries the
 * list of alert configs, the active exception ids, board and sensor failure codes, the update's
 * age, two signal strengths, battery status and the time the measurement arrived. It does not
 * extend CommandCode. Equality, hashing and the text form cover all nine fields.
 */
package app.device.data;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.data.ExceptionId;
import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import data.AlertConfig;
import device.protocol2.BatteryStatus;
import device.protocol2.SystemFailureCode;
import device.protocol2.SensorFailureCode;

public class ParameterDataGroup
        implements GroupProvider {

    /**
     * The list is stored as passed, with no copy or read-only wrapper, and so is the exception
     * set. Caller changes to either show up here and shift equals and hashCode.
     */
    public final List<AlertConfig> parameterInfo;
    public final Set<ExceptionId> systemExceptions;
    public final SystemFailureCode boardFailureCode;
    public final SensorFailureCode sensorFailureCode;
    public final int elapsedTimeSinceLastUpdate;
    public final int airRssi;
    public final int receiverRssi;
    public final BatteryStatus batteryStatus;
    /**
     * Held as a long, unlike the int fields, and included in equality. Two updates with identical
     * readings but different receive times are therefore unequal.
     */
    public final long measurementReceivedTime;

    /**
     * The constructor takes elapsedTimeSinceLastUpdate second and systemExceptions third, which
     * differs from the field order, so callers must follow this parameter list.
     */
    public ParameterDataGroup(List<AlertConfig> parameterInfo, int elapsedTimeSinceLastUpdate, Set<ExceptionId> systemExceptions,
                              SystemFailureCode boardFailureCode, SensorFailureCode sensorFailureCode, int airRssi,
                              int receiverRssi, BatteryStatus batteryStatus, long measurementReceivedTime) {
        this.parameterInfo = parameterInfo;
        this.elapsedTimeSinceLastUpdate = elapsedTimeSinceLastUpdate;
        this.systemExceptions = systemExceptions;
        this.boardFailureCode = boardFailureCode;
        this.sensorFailureCode = sensorFailureCode;
        this.airRssi = airRssi;
        this.receiverRssi = receiverRssi;
        this.batteryStatus = batteryStatus;
        this.measurementReceivedTime = measurementReceivedTime;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_PARAMETER_INFO;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParameterDataGroup that = (ParameterDataGroup) o;
        // Primitive fields are checked first. The list compares element by element in order, the
        // set ignores order, and the failure codes and battery status are enums compared by
        // identity.
        return elapsedTimeSinceLastUpdate == that.elapsedTimeSinceLastUpdate &&
               airRssi == that.airRssi &&
               receiverRssi == that.receiverRssi &&
               Objects.equals(parameterInfo, that.parameterInfo) &&
               Objects.equals(systemExceptions, that.systemExceptions) &&
               boardFailureCode == that.boardFailureCode &&
               sensorFailureCode == that.sensorFailureCode &&
               batteryStatus == that.batteryStatus &&
               measurementReceivedTime == that.measurementReceivedTime;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal groups share a hash code.
        return Objects.hash(parameterInfo, systemExceptions, boardFailureCode, sensorFailureCode,
                elapsedTimeSinceLastUpdate, airRssi, receiverRssi, batteryStatus, measurementReceivedTime);
    }

    @Override
    public String toString() {
        return "ParameterDataGroup{" +
               "mParameterInfo=" + parameterInfo +
               ", mSystemExceptions=" + systemExceptions +
               ", boardFailureCode=" + boardFailureCode +
               ", sensorFailureCode=" + sensorFailureCode +
               ", mElapsedTimeSinceLastUpdate=" + elapsedTimeSinceLastUpdate +
               ", mAirRSSi=" + airRssi +
               ", mReceiverRSSi=" + receiverRssi +
               ", mBatteryStatus=" + batteryStatus +
               ", measurementReceivedTime=" + measurementReceivedTime +
               '}';
    }
}
