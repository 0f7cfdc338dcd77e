/*
 * Sink for service diagnostics: line lists under a tag, plain messages and tagged log events.
 */
package app.comm;

import com.dalvono.swallow.core.models.logger.LogEvent;

import java.util.List;

public interface ServiceLogger {
   public void logDiagnostics(String tag, List<String> lines, List<String> extraLines);
   public void logMessage(String message);
   public void logEvent(String tag, LogEvent logEvent);
}
