package app.viewmodel;

import app.functions.NullaryFunction;
import internal.Lambda;
import loggers.LoggerFactory;

/**
 * A stateless factory shared by all callers. Each invoke creates a new logger tagged
 * "LiveDataViewModel"; LiveDataViewModel's Lazy calls it once per view model.
 */
public final class TagLoggerInit extends Lambda implements NullaryFunction {
    public static final TagLoggerInit INSTANCE = new TagLoggerInit();

    @Override
    public Object invoke() {
        return LoggerFactory.createLogger("LiveDataViewModel");
    }

    public TagLoggerInit() {
        super(0);
    }
}
