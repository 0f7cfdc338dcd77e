/*
 * Returns the host activity's ViewModelStore on each call, so ViewModels resolved through it are
 * shared with the activity and outlive the fragment.
 */
package com.dalvono.merlin.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final Fragment fragment;

    public ActivityViewModelStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public ViewModelStore invoke() {
        // Throws through requireActivity when the fragment is detached.
        return this.fragment.requireActivity().getViewModelStore();
    }
}
