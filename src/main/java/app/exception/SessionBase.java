/*
 * Mutable session record inherited by the session subclasses. It has no constructor, so every
 * field starts as null or zero until a caller assigns it.
 */
package app.exception;

import app.data.ParameterType;
import app.data.SignalType;
import java.util.List;
import java.util.UUID;

public class SessionBase {
    public UUID sessionId;
    public UUID userId;
    public SignalType sessionType;
    public ParameterType sessionMode;
    public int sessionCount;
    public short startFlags;
    public short endFlags;

    public List<SessionParams> frameList;
    public List<ExceptionData> exceptionList;

    public ExceptionData.Severity severity;
}
