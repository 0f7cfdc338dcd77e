/*
 * Adapts an RxJava Consumer to two static callbacks on BLEScanningViewModel, with the index fixed
 * at construction choosing which callback receives each value.
 */
package com.dalvono.swallow.core.models.viewmodel;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public final class BLEScanningConsumer implements Consumer {
    public final int index;
    public final BLEScanningViewModel viewModel;

    public BLEScanningConsumer(BLEScanningViewModel viewModel, int i) {
        this.index = i;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        // Index 0 expects a Disposable and any other index a Throwable, so a value of the wrong
        // type fails the cast with ClassCastException.
        switch (index) {
            case 0:
                BLEScanningViewModel.logDeviceFound(viewModel, (Disposable) obj);
                return;
            default:
                BLEScanningViewModel.logTimerError(viewModel, (Throwable) obj);
                return;
        }
    }
}
