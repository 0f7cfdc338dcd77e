package app.viewmodel;

import app.functions.NullaryFunction;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Run once threshold loading is over; falls back to the view model's current threshold if none was
 * ever recorded.
 */
public final class ThresholdDefaultsAction extends Lambda implements NullaryFunction {
    public final ParamSettingsViewModel owner;

    @Override
    public Object invoke() {
        TaggedLogger taggedLogger;
        // A hash of 0 means checkThresholdChanged has never stored a threshold hash.
        if (owner.lastThresholdHash == 0) {
            taggedLogger = owner.logger;
            Object[] args = new Object[]{};
            taggedLogger.logger.debug(LogFormatter.format("Thresholds were not loaded. using defaults.", args));
            owner.applyThresholds();
        }
        return Unit.INSTANCE;
    }

    public ThresholdDefaultsAction(ParamSettingsViewModel paramSettingsViewModel) {
        super(0);
        this.owner = paramSettingsViewModel;
    }
}
