package factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.DeviceViewModel;

/**
 * Lost factory of the device info screen's view model: a DeviceViewModel for one module id.
 */
public final class DeviceViewModelFactory implements ViewModelProvider.Factory {
    public final long moduleId;

    public DeviceViewModelFactory(long moduleId) {
        this.moduleId = moduleId;
    }

    /** Kotlin's default-arguments constructor (mask 2: the second argument, unused here, defaulted). */
    public DeviceViewModelFactory(long moduleId, Object defaulted, int mask) {
        this(moduleId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new DeviceViewModel(moduleId);
    }
}
