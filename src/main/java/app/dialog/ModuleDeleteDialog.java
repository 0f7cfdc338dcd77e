/*
 * Either asks whether to remove a module or explains that it cannot be removed, depending on
 * whether a module_id argument is present. On attach, the parent fragment becomes the listener if
 * it implements ModuleDeleteListener. Both buttons of the removal prompt share one
 * DeleteModuleClickListener, which uses this dialog's logger and acts only on the positive button.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import base.BaseDialogFragment;
import app.log.TaggedLogger;
import app.share.ShareUtils;

import com.dalvono.merlin.consumer.R;

public final class ModuleDeleteDialog extends BaseDialogFragment {

    // ************************************************************************
    //   Constants
    // ************************************************************************

    public final TaggedLogger logger = ShareUtils.createLogger("ModuleDel");

    // ************************************************************************
    //   Static Fields
    // ************************************************************************

    public static final int requestCode = 0;

    // ************************************************************************
    //   Fields
    // ************************************************************************

    public ModuleDeleteListener listener;

    // ************************************************************************
    //   Lifecycle
    // ************************************************************************

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = this.getParentFragment();
        // If there is no parent fragment, or the parent does not implement the interface, the
        // listener is left null; the host activity is not checked.
        this.listener = (parentFragment instanceof ModuleDeleteListener) ? (ModuleDeleteListener) parentFragment : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog createdDialog;
        final Bundle arguments = this.getArguments();
        // The key's presence, not its value, picks the branch. A module_id of 42 gives the Remove
        // prompt, while no key gives the device-in-use notice with a single OK button.
        final boolean hasModuleToDelete = arguments != null && arguments.containsKey("module_id");
        if (hasModuleToDelete) {
            final Bundle args = this.getArguments();
            // getLong falls back to 0 when the stored value is not a long. Since 0 counts as
            // missing, a stored 0 also throws below.
            final long moduleId = args != null ? args.getLong("module_id", 0L) : 0L;
            if (moduleId == 0L) {
                throw new IllegalStateException("Missing module id");
            }

            // One listener serves both buttons, and it ignores every button except the positive
            // one, so Cancel only closes the dialog.
            final DeleteModuleClickListener clickListener = new DeleteModuleClickListener(moduleId, this);

            final AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext());
            dialog.setMessage(R.string.remove_this_device);
            dialog.setNegativeButton(R.string.cancel, clickListener);
            dialog.setPositiveButton(R.string.remove, clickListener);
            createdDialog = dialog.create();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext());
            dialog.setTitle(R.string.device_in_use);
            dialog.setMessage(R.string.cannot_remove_active_device);
            // Because the listener is null, OK only closes the dialog.
            dialog.setPositiveButton(R.string.ok, null);
            createdDialog = dialog.create();
        }
        return createdDialog;
    }

    @Override
    public void onDetach() {
        // The listener stays: the delete reports after the Remove button has closed the dialog
        // (DeleteModuleClickListener), and ModuleDeletedConsumer hands the result to it then.
        super.onDetach();
    }

    // ************************************************************************
    //   Interfaces
    // ************************************************************************

    public interface ModuleDeleteListener {

        void onModuleDeleteConfirmed(long moduleId);

    }
}
