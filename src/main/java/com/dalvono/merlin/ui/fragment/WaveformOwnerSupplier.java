/*
 * Hands back the fragment it was built with; WaveformStoreSupplier wraps it to read that
 * fragment's own ViewModelStore.
 */
package com.dalvono.merlin.ui.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class WaveformOwnerSupplier extends Lambda implements Function0 {
    public final Fragment fragment;

    public WaveformOwnerSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        return this.fragment;
    }
}
