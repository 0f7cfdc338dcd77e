/*
 * RxJava error handler for the settings loads. Both kinds act the same way: they log the Throwable
 * at error level through the owner's logger and increment the owner's errorCount.
 */
package app.viewmodel;

import java.util.Locale;

import org.slf4j.Logger;

import io.reactivex.functions.Consumer;

import app.log.LogFormatter;
import app.log.TaggedLogger;

public final class SettingsErrorConsumer implements Consumer {
    public final int kind;
    public final ParamSettingsViewModel owner;

    public SettingsErrorConsumer(ParamSettingsViewModel paramSettingsViewModel, int i) {
        this.kind = i;
        this.owner = paramSettingsViewModel;
    }

    @Override
    public final void accept(Object obj) {
        TaggedLogger taggedLogger;
        Throwable error;
        // Both branches pick the same logger and cast, so kind has no effect on behaviour.
        switch (this.kind) {
            case 0:
                taggedLogger = this.owner.logger;
                error = (Throwable) obj;
                break;
            default:
                taggedLogger = this.owner.logger;
                error = (Throwable) obj;
                break;
        }
        Logger logger = taggedLogger.delegate;
        Locale locale = LogFormatter.LOCALE;
        // With the Throwable as the second argument, SLF4J logs its stack trace even though the
        // message is null.
        logger.error((String) null, error);
        this.owner.errorCount.incrementAndGet();
    }
}
