/*
 * Extends DeviceSession with a final length field. The sessionLength argument goes to the parent
 * constructor, while this class's own field takes sessionLength2.
 */
package app.exception;

import app.data.ParameterType;
import app.data.SignalType;

public class DeviceSession2 extends DeviceSession
{
    public final int sessionLength;

    public DeviceSession2( SignalType sessionType, ParameterType sessionMode, int sessionCount, int sessionLength,
                   short startFlags, String exceptionList, int sessionLength2) {
        super(sessionType, sessionMode, sessionCount, sessionLength, startFlags, exceptionList);
        this.sessionLength = sessionLength2;
    }

}
