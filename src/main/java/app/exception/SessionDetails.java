/*
 * Holds a device model, a set of signal types and a list of exception data. Each is assigned
 * straight from the constructor arguments, so the collections are the caller's own instances.
 */
package app.exception;

import app.data.DeviceModel;
import app.data.SignalType;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SessionDetails {
    public DeviceModel deviceModel;
    public Set<SignalType> signalTypes;
    public List<ExceptionData> exceptionDataList;

    public SessionDetails(
            UUID sessionId, UUID userId, DeviceModel deviceModel, String exceptionList,
            long sessionLength, Set<SignalType> signalTypes,
            List<ExceptionData> exceptionDataList, ExceptionData.Severity severity) {
        this.deviceModel = deviceModel;
        this.signalTypes = signalTypes;
        this.exceptionDataList = exceptionDataList;
    }
}
