/*
 * Zero-argument Kotlin lambda that the parameter-setting load's completion runs. If the owner's
 * lastValueHash is still 0, it logs, saves the current setting and reapplies visibility; otherwise
 * it does nothing.
 */
package app.viewmodel;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import app.functions.NullaryFunction;
import app.log.LogFormatter;

public final class DefaultSettingsFallback extends Lambda implements NullaryFunction {
    public final ParamSettingsViewModel owner;

    public DefaultSettingsFallback(ParamSettingsViewModel paramSettingsViewModel) {
        // Declares arity 0 to the Kotlin Lambda base.
        super(0);
        this.owner = paramSettingsViewModel;
    }

    @Override
    public Object invoke() {
        if (this.owner.lastValueHash == 0) {
            this.owner.logger.delegate.debug(LogFormatter.format("Settings were not loaded. using defaults.", new Object[0]));
            this.owner.saveSetting();
            this.owner.applyVisibility();
        }
        return Unit.INSTANCE;
    }
}
