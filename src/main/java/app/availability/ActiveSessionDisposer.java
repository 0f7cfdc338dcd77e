package app.availability;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import io.reactivex.rxjava3.functions.Action;

public final class ActiveSessionDisposer implements Action {
    public final static ActiveSessionDisposer instance = new ActiveSessionDisposer();

    @Override
    public final void run() {
        TaggedLogger taggedLogger = Logs.logger;
        // Empty arguments, so nothing is substituted into the message. This action only logs and
        // releases nothing itself.
        Object[] args = new Object[0];
        taggedLogger.logger.debug(LogFormatter.format("Disposed ActiveSession subscription", args));
    }
}
