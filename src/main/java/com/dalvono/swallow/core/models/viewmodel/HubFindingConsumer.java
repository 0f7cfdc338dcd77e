/*
 * Adapts an RxJava Consumer to two static callbacks on HubFindingFragmentViewModel, with the index
 * fixed at construction choosing which callback receives each value.
 */
package com.dalvono.swallow.core.models.viewmodel;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public final class HubFindingConsumer implements Consumer {
    public final int index;
    public final HubFindingFragmentViewModel viewModel;

    public HubFindingConsumer(HubFindingFragmentViewModel viewModel, int i) {
        this.index = i;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        // Index 0 casts the value to Disposable and every other index casts it to Long, so pairing
        // an index with the wrong stream type throws ClassCastException.
        switch (index) {
            case 0:
                HubFindingFragmentViewModel.onDeviceInfoTimeoutStarted(viewModel, (Disposable) obj);
                return;
            default:
                HubFindingFragmentViewModel.onDeviceInfoDelayTick(viewModel, (Long) obj);
                return;
        }
    }
}
