/*
 * Reports device-level faults as a DEVICE message: a set of system exception ids, sets of board
 * and sensor failure codes, and a battery status held as the name of a constant.
 */
package app.event2;

import app.data.ExceptionId;

import java.util.Set;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class DeviceEvent extends BaseMessage {
    public final Set<ExceptionId> systemExceptions;
    public final Set<String> boardFailureCodes;
    public final Set<String> sensorFailureCodes;
    /** The name of a {@code device.protocol2.BatteryStatus} constant. */
    public final String batteryStatus;

    /**
     * The three sets and the status string are stored by reference, so any later change to a
     * caller's set also shows through this event.
     */
    public DeviceEvent(Set<ExceptionId> systemExceptions, Set<String> boardFailureCodes, Set<String> sensorFailureCodes, final int paramInt1, final int paramInt2, String batteryStatus) {
        super(MessageType.DEVICE);
        this.systemExceptions = systemExceptions;
        this.boardFailureCodes = boardFailureCodes;
        this.sensorFailureCodes = sensorFailureCodes;
        this.batteryStatus = batteryStatus;
    }
}
