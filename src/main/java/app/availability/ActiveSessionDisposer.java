/*
 * Provides a shared RxJava Action whose run writes one debug log line saying the ActiveSession
 * subscription was disposed, and does nothing else.
 */
package app.availability;

import app.log.LogFormatter;
import io.reactivex.rxjava3.functions.Action;

public final class ActiveSessionDisposer implements Action {
    public final static ActiveSessionDisposer instance = new ActiveSessionDisposer();

    @Override
    public final void run() {
        Logs.logger.logger.debug(LogFormatter.format("Disposed ActiveSession subscription", new Object[0]));
    }
}
