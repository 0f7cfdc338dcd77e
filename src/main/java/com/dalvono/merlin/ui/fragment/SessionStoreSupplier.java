package com.dalvono.merlin.ui.fragment;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import checks.Intrinsics;

import app.functions.NullaryFunction;

import internal.Lambda;

/**
 * Asks the owner producer each time it is called and returns that owner's store.
 */
public final class SessionStoreSupplier extends Lambda implements NullaryFunction {
    public final NullaryFunction ownerProducer;

    public SessionStoreSupplier(NullaryFunction ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override
    public Object invoke() {
        // The cast holds for any Fragment, which is a ViewModelStoreOwner.
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "ownerProducer().viewModelStore");
        return viewModelStore;
    }
}
