package app.viewmodel;

import io.reactivex.functions.Consumer;

import app.log.TaggedLogger;
import app.model.ParameterSetting;
import app.model.ParameterThreshold;

/**
 * Kind 0 takes a loaded setting and any other kind takes loaded thresholds.
 */
public final class SettingsLoadedConsumer implements Consumer {
    public final int kind;
    public final ParamSettingsViewModel owner;

    public SettingsLoadedConsumer(ParamSettingsViewModel paramSettingsViewModel, int i) {
        this.kind = i;
        this.owner = paramSettingsViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                ParamSettingsViewModel viewModel = this.owner;
                ParameterSetting it = (ParameterSetting) obj;
                TaggedLogger logger = viewModel.logger;
                logger.debug("Settings Loaded: " + it);
                // This branch does not call updateLoadState. The load state is refreshed by the
                // matching completion action.
                viewModel.parameterSetting = it;
                viewModel.applyVisibility();
                return;
            }
            default: {
                ParamSettingsViewModel viewModel = this.owner;
                viewModel.threshold = (ParameterThreshold) obj;
                viewModel.applyThresholds();
                // Thresholds refresh the load state at once, in addition to their completion
                // action.
                viewModel.updateLoadState();
                return;
            }
        }
    }
}
