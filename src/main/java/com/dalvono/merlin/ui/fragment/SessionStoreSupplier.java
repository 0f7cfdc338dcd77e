/*
 * Reads the ViewModelStore of the owner that the wrapped producer returns, calling the producer
 * again on each invoke. LiveDataFragment pairs it with SessionOwnerSupplier, so the store is the
 * fragment's own.
 */
package com.dalvono.merlin.ui.fragment;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SessionStoreSupplier extends Lambda implements Function0 {
    public final Function0 ownerProducer;

    public SessionStoreSupplier(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override
    public Object invoke() {
        // The cast fails if the producer returns anything that is not a ViewModelStoreOwner.
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "ownerProducer().viewModelStore");
        return viewModelStore;
    }
}
