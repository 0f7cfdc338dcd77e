/*
 * SessionSummary subclass whose constructor always passes SignalType.RAINBOW as the session type
 * to the parent, along with the ids, parameter types, exception list and severity.
 */
package app.exception;

import app.data.ParameterType;
import app.data.SignalType;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class RainbowSession extends SessionSummary {
    public RainbowSession(UUID sessionId, UUID userId, Set<ParameterType> parameterTypes, List<ExceptionData> exceptionList, ExceptionData.Severity severity, SignalType sessionType) {
        super(sessionId, userId, SignalType.RAINBOW, parameterTypes, exceptionList, severity);
    }
}
