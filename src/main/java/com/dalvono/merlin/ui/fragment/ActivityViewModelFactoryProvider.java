/*
 * Supplies, on each call, the default ViewModel factory of the activity that hosts the given
 * fragment, so a lazily built ViewModel is created with activity-level defaults.
 */
package com.dalvono.merlin.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public final Fragment fragment;

    public ActivityViewModelFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public ViewModelProvider.Factory invoke() {
        // requireActivity throws IllegalStateException while the fragment is not attached, so
        // invoke only after attachment.
        return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    }
}
