/*
 * Supplies the TaggedLogger tagged "DataBindingUtil" as a no-argument Kotlin function, which
 * ViewBindings wraps in a lazy holder.
 */
package app.binding.adapters;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Locale;

public final class LoggerInitializer extends Lambda implements Function0 {

    public static final LoggerInitializer INSTANCE = new LoggerInitializer();

    @Override
    public Object invoke() {
        final Locale locale = LogFormatter.locale;
        return new TaggedLogger("DataBindingUtil");
    }

    public LoggerInitializer() {
        // Arity 0 marks invoke as taking no arguments.
        super(0);
    }
}
