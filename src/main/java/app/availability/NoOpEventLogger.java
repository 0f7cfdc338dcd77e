/*
 * Implements the service logger with empty bodies, so events, diagnostics and messages passed to
 * it are dropped without any check of their arguments, null ones included.
 */
package app.availability;

import com.dalvono.swallow.core.models.logger.LogEvent;

import app.comm.ServiceLogger;

import java.util.List;

public final class NoOpEventLogger implements ServiceLogger {

    public NoOpEventLogger() {}

    @Override
    public void logEvent(String eventKey, LogEvent value) {
    }

    @Override
    public void logDiagnostics(String eventFileKey, List<String> pruneList, List<String> externalHealthMarkerList) {
    }

    @Override
    public void logMessage(String s) {}
}
