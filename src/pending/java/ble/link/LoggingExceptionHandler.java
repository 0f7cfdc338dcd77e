package ble.link;

import java.util.Locale;

import app.log.LogFormatter;
import kotlinx.coroutines.CoroutineExceptionHandler;

import org.slf4j.Logger;

/**
 * Passes uncaught coroutine exceptions to the owning writer's logger with a null message, so only
 * the throwable is recorded.
 */
public final class LoggingExceptionHandler extends rh.a_2 implements CoroutineExceptionHandler {

    public final RawBytesWriter writer;
    public LoggingExceptionHandler(rh.f_2.b_2 key, RawBytesWriter writer) {
        super(key);
        this.writer = writer;
    }

    @Override // kotlinx.coroutines.CoroutineExceptionHandler
    public void handleException(rh.f_2 coroutineContext, Throwable exception) {
        Logger logger = this.writer.logger.delegate;
        Locale locale = LogFormatter.locale;
        logger.error(null, exception);
    }
}
