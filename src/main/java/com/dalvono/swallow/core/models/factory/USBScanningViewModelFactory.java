/*
 * Provides USBPairingViewModel instances through the ViewModel framework without holding any
 * dependencies.
 */
package com.dalvono.swallow.core.models.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dalvono.swallow.core.models.viewmodel.USBPairingViewModel;

public final class USBScanningViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public USBScanningViewModelFactory() {

    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Ignores modelClass and always returns a new USBPairingViewModel.
        return (T) new USBPairingViewModel();
    }
}
