/*
 * Subclass of SessionSummary whose constructor hands the session ids, type, parameter types,
 * exception list and severity to the parent constructor.
 */
package app.exception;

import app.chart.scale.PodId;
import app.data.ParameterType;
import app.data.SignalType;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SessionWithFrame extends SessionSummary {

    public SessionWithFrame(
            UUID sessionId, UUID userId, SignalType sessionType, Set<ParameterType> parameterTypes,
            List<ExceptionData> exceptionList, ExceptionData.Severity severity, PodId podId,
            int rrInterval) {
        super(sessionId, userId, sessionType, parameterTypes, exceptionList, severity);
    }
}
