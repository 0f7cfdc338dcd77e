/*
 * Completion action for the settings loads, where kind picks the step. Kind 0 ends the
 * parameter-setting load and kind 1 ends the threshold load; each counts the completion, runs its
 * defaults fallback, then calls updateLoadState. Any other kind only refreshes the load state.
 */
package app.viewmodel;

import io.reactivex.functions.Action;

public final class SettingsLoadAction implements Action {
    public final int kind;
    public final ParamSettingsViewModel owner;

    public SettingsLoadAction(ParamSettingsViewModel paramSettingsViewModel, int i) {
        this.kind = i;
        this.owner = paramSettingsViewModel;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ParamSettingsViewModel viewModel = this.owner;
                DefaultSettingsFallback fallback = new DefaultSettingsFallback(viewModel);
                // The count is raised before updateLoadState runs, so that call sees this
                // completion included.
                viewModel.completeCount.incrementAndGet();
                fallback.invoke();
                viewModel.updateLoadState();
                return;
            }
            case 1: {
                ParamSettingsViewModel viewModel = this.owner;
                ThresholdDefaultsAction defaults = new ThresholdDefaultsAction(viewModel);
                viewModel.completeCount.incrementAndGet();
                defaults.invoke();
                viewModel.updateLoadState();
                return;
            }
            default: {
                // This branch skips both the count and the defaults.
                ParamSettingsViewModel viewModel = this.owner;
                viewModel.updateLoadState();
                return;
            }
        }
    }
}
