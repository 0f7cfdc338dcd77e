/*
 * Coroutine exception handler that logs each uncaught throwable at error level through the SLF4J
 * logger of the RawBytesWriter it was built with. Nothing is rethrown, so the failure ends here.
 */
package ble.link;

import java.util.Locale;

import app.log.LogFormatter;
import kotlinx.coroutines.CoroutineExceptionHandler;

import org.slf4j.Logger;

public final class LoggingExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final RawBytesWriter writer;
    public LoggingExceptionHandler(kotlin.coroutines.CoroutineContext.Key<?> key, RawBytesWriter writer) {
        // The key passed in decides which context slot this element fills; RawBytesWriter passes
        // CoroutineExceptionHandler.Key.
        super(key);
        this.writer = writer;
    }

    @Override // kotlinx.coroutines.CoroutineExceptionHandler
    public void handleException(kotlin.coroutines.CoroutineContext coroutineContext, Throwable exception) {
        Logger logger = this.writer.logger.delegate;
        Locale locale = LogFormatter.LOCALE;
        logger.error(null, exception);
    }
}
