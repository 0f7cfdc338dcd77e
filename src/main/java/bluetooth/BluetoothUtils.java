package bluetooth;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.binding.adapters.PreferencesStore;
import app.dialog.ModuleDeleteDialog;
import app.model.Module;
import app.model.card.DeviceType;
import common.ModuleTypeNames;

/**
 * Lost file-level helpers that the device screens and the service call under this name (R8 merged
 * many statics into "BluetoothUtils" classes; only these two belong to this package's callers).
 */
public final class BluetoothUtils {
    private BluetoothUtils() {
    }

    /**
     * The device type of a module: the stored module type and DeviceType share their names
     * (ModuleTypeNames). Null when the type is unset or unknown.
     */
    public static DeviceType deviceType(Module module) {
        String name = ModuleTypeNames.nameOf(module.moduleType);
        for (DeviceType type : DeviceType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Asks to remove the module (ModuleDeleteDialog, shown as a child of the fragment, which gets
     * the confirmation). While a session runs on this module, the selected one, the dialog only
     * says that the device in use cannot be removed (no "module_id" argument).
     */
    public static void confirmDelete(Module module, Fragment fragment, boolean sessionActive) {
        ModuleDeleteDialog dialog = new ModuleDeleteDialog();
        Long moduleId = module.moduleId;
        boolean inUse = sessionActive && moduleId != null
                && moduleId == PreferencesStore.INSTANCE.getSelectedModuleId();
        Bundle args = new Bundle();
        if (!inUse && moduleId != null) {
            args.putLong("module_id", moduleId);
        }
        dialog.setArguments(args);
        dialog.show(fragment.getChildFragmentManager(), "ModuleDeleteDialog");
    }
}
