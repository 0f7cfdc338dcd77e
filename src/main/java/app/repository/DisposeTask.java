/*
 * Rx Action whose only effect is a debug log line when a subscription is disposed. Kind 0 writes
 * the invalid-sensor-data timeout message to the session manager's logger. Any other kind writes
 * the service-mode message to the communication service's logger.
 */
package app.repository;

import app.comm.CoreCommunicationService;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import io.reactivex.rxjava3.functions.Action;

public final class DisposeTask implements Action {

    public static final DisposeTask SENSOR_TIMEOUT_DISPOSER = new DisposeTask(0);

    public static final DisposeTask SERVICE_MODE_DISPOSER = new DisposeTask(1);

    public final int kind;

    public DisposeTask(int type) {
        this.kind = type;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                TaggedLogger logger = SessionManager.logger;
                Object[] args = new Object[0];
                logger.logger.debug(LogFormatter.format("Disposing of Invalid Sensor Data Timeout Timer", args));
                break;
            }
            // Covers kind 1 and any other value.
            default: {
                TaggedLogger logger = CoreCommunicationService.log;
                Object[] args = new Object[0];
                logger.logger.debug(LogFormatter.format("Disposing of ServiceMode updates", args));
                break;
            }
        }
    }
}
