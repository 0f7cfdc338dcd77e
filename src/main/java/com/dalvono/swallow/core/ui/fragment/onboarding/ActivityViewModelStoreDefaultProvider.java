/*
 * Returns the ViewModelStore of the activity hosting the stored fragment, so view models kept in
 * it are shared across that activity's fragments and outlive this fragment. The finding fragment
 * uses it for its ConfigurationViewModel.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStoreDefaultProvider
        extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final Fragment $this_activityViewModels;

    @Override
    public final ViewModelStore invoke() {
        // Resolved at invoke time, and requireActivity throws if the fragment is detached.
        ComponentActivity activity = $this_activityViewModels.requireActivity();

        ViewModelStore viewModelStore = activity.getViewModelStore();

        return viewModelStore;
    }

    public ActivityViewModelStoreDefaultProvider(Fragment fragment) {
        super(0);

        $this_activityViewModels = fragment;
    }
}
