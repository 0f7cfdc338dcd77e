/*
 * Zero-argument function that returns the default ViewModelProvider.Factory of the activity
 * hosting the stored fragment, resolving that activity afresh on each invoke.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory>
        implements Function0<ViewModelProvider.Factory> {
    public final Fragment $this_activityViewModels;

    @Override
    public final ViewModelProvider.Factory invoke() {
        ComponentActivity activity = $this_activityViewModels.requireActivity();

        return activity.getDefaultViewModelProviderFactory();
    }

    public ActivityViewModelFactoryProvider(Fragment fragment) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);

        // Only the fragment is stored, so the factory follows whichever activity hosts it when
        // invoke runs.
        $this_activityViewModels = fragment;
    }
}
