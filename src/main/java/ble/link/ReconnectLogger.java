/*
 * Logs a reconnect timer's delay together with the attempt count and the configured delays.
 * scheduleReconnect installs it in doOnSubscribe, so the line is logged when the timer is set up,
 * before the delay runs out.
 */
package ble.link;

import app.log.LogFormatter;
import app.log.TaggedLogger;

/**
 * Logs a scheduled reconnection attempt.
 */
public final class ReconnectLogger implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final StreamingCommunication streamingCommunication;
    public final long delay;

    public ReconnectLogger(StreamingCommunication streamingCommunication, long delay) {
        this.streamingCommunication = streamingCommunication;
        this.delay = delay;
    }

    @Override
    public final void accept(Object obj) {
        StreamingCommunication communication = this.streamingCommunication;
        TaggedLogger taggedLogger = communication.logger;
        // The arguments follow the format's placeholders in order: delay, attempt, base delay,
        // maximum delay.
        Object[] args = {this.delay, communication.reconnectAttempt, communication.config.reconnectDelayMs, communication.config.maxReconnectDelayMs};
        taggedLogger.logger.debug(LogFormatter.format("Will attempt to Reconnect in %d seconds, reconnectAttempt = %s, reconnectDelay = %s, maxReconnectDelay =%d", args));
    }
}
