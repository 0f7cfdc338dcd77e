/*
 * Lazily supplies the host activity's ViewModelStore for the stored fragment, placing the finding
 * fragment's BLEScanningViewModel at activity scope so that one instance is reused while the
 * activity's store keeps it.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final Fragment $this_activityViewModels;

    @Override
    public final ViewModelStore invoke() {
        // Throws IllegalStateException from requireActivity if invoked before attach or after
        // detach.
        ComponentActivity activity = $this_activityViewModels.requireActivity();

        ViewModelStore viewModelStore = activity.getViewModelStore();

        return viewModelStore;
    }

    public ActivityViewModelStoreProvider(Fragment fragment) {
        super(0);

        $this_activityViewModels = fragment;
    }
}
