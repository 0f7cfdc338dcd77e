package app.exception;

import app.data.ParameterType;
import app.data.SignalType;

/**
 * Base of DeviceSession2 (an alarm limit as IapCommunication reports it): the signal and
 * parameter the limit belongs to, and the values its only subclass passes up. Written from
 * DeviceSession2's constructor call, its only caller.
 */
public class DeviceSession {
    public final SignalType sessionType;
    public final ParameterType sessionMode;
    public final int sessionCount;
    public final int sessionLength;
    public final short startFlags;
    public final String exceptionList;

    public DeviceSession(SignalType sessionType, ParameterType sessionMode, int sessionCount, int sessionLength,
                         short startFlags, String exceptionList) {
        this.sessionType = sessionType;
        this.sessionMode = sessionMode;
        this.sessionCount = sessionCount;
        this.sessionLength = sessionLength;
        this.startFlags = startFlags;
        this.exceptionList = exceptionList;
    }
}
