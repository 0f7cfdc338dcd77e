/*
 * Keeps the set of parameter types and the list of exception data passed to its constructor. Both
 * are stored as given rather than copied, so the caller's later changes show through.
 */
package app.exception;

import app.data.ParameterType;
import app.data.SignalType;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SessionSummary {
    public Set<ParameterType> parameterTypes;
    public List<ExceptionData> exceptionList;

    public SessionSummary(
            UUID sessionId, UUID userId, SignalType sessionType, Set<ParameterType> parameterTypes,
            List<ExceptionData> exceptionList, ExceptionData.Severity severity) {
        this.parameterTypes = parameterTypes;
        this.exceptionList = exceptionList;
    }
}
