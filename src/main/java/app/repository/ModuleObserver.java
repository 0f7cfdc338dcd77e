package app.repository;

import io.reactivex.observers.DisposableSingleObserver;

import app.binding.adapters.PreferencesStore;
import app.model.Module;
import com.dalvono.merlin.ui.fragment.DeviceSelectionFragment;

/**
 * Lost observer of a module save (R8 lambda class with an int kind; only kind 1 is called, by
 * DeviceSelectionFragment.observeDevices once onboarding returns a module): the stored row id
 * becomes the module's id and the selected module, and the device list is shown again.
 */
public final class ModuleObserver extends DisposableSingleObserver<Long> {
    public final Object owner;
    public final Module module;
    public final int kind;

    public ModuleObserver(Object owner, Module module, int kind) {
        this.owner = owner;
        this.module = module;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Long rowId) {
        module.moduleId = rowId;
        PreferencesStore.INSTANCE.setSelectedModuleId(rowId);
        DeviceSelectionFragment fragment = (DeviceSelectionFragment) owner;
        fragment.logger.debug("Saved module " + rowId);
        if (fragment.isAdded()) {
            fragment.popBackStackAndHideKeyboard();
        }
    }

    @Override
    public void onError(Throwable e) {
        ((DeviceSelectionFragment) owner).logger.delegate.error("Failed to save the module", e);
    }
}
