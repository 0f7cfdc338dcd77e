package app.availability;

import app.log.TaggedLogger;
import com.dalvono.swallow.core.common.util.LogUtilKt;

/**
 * Logger of the app service core's subscriptions (ActiveSessionDisposer, ListenerAdapter).
 */
final class Logs {
    static final TaggedLogger logger = LogUtilKt.taggedLog("AppServiceCore");

    private Logs() {
    }
}
