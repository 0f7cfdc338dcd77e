/*
 * Asks the user to confirm replacing a module, and names the module kind in the message. The
 * module type and the chosen DeviceType are fixed at construction. Confirm goes through
 * DialogClickListener kind 0, which passes selectedModuleId to the parent fragment's
 * ReplaceModuleListener and then dismisses. The listener is taken from the parent on attach and
 * cleared on detach.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import base.BaseDialogFragment;
import app.model.card.DeviceType;
import enums.ModeTable;

import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.common.util.LogUtilKt;

public final class ReplaceModuleDialog extends BaseDialogFragment {

    // ************************************************************************
    //   Fields
    // ************************************************************************
    public final int moduleType;

    /**
     * Null when the system re-created the dialog through the no-argument constructor.
     */
    public final DeviceType selectedModuleId;

    public ReplaceModuleDialog.ReplaceModuleListener listener;

    // ************************************************************************
    //   Constructor
    // ************************************************************************

    /**
     * Constructor that stores the given module type and selected module.
     *
     * @param moduleType       The type of module.
     * @param selectedModuleID The selected module.
     */
    public ReplaceModuleDialog(int moduleType, DeviceType selectedModuleID) {
        this.moduleType = moduleType;
        this.selectedModuleId = selectedModuleID;
        LogUtilKt.taggedLog("ReplaceModuleConfirm");
    }

    /** Used by the system to re-create a shown dialog, for example after a rotation. */
    public ReplaceModuleDialog() {
        this(0, null);
    }

    // ************************************************************************
    //   Lifecycle
    // ************************************************************************

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = this.getParentFragment();
        // Only a parent fragment that implements the interface is used; otherwise Confirm just
        // dismisses.
        this.listener = (parentFragment instanceof ReplaceModuleListener) ? (ReplaceModuleListener) parentFragment : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has lost the chosen module, so it closes itself.
        if (selectedModuleId == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kind 0 makes the shared listener cast its target to ReplaceModuleDialog, so this
        // instance must be the one passed.
        DialogClickListener clickListener = new DialogClickListener(this, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.replace_module_title);
        Object[] args = new Object[1];
        int moduleType = this.moduleType;
        // Maps the module type to a module name string. Ordinals 0, 1 and 2 use fixed string
        // resources, and 4 uses the name resource of DeviceType.STK. That name fills the single
        // placeholder of replace_module_message.
        int ordinal = ModeTable.ordinal(moduleType);
        args[0] = getString(
                ordinal != 0 ? (ordinal != 1 ? (ordinal != 2 ? (ordinal != 4 ? 0 : DeviceType.STK.nameRes) : R.string.mightysat) : R.string.ispo2_rx) : R.string.ispo2);
        builder.setMessage(getString(R.string.replace_module_message, args))
                .setPositiveButton(R.string.confirm, clickListener)
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onDetach() {
        // Cleared so that a click arriving after detaching cannot reach the old parent.
        this.listener = null;
        super.onDetach();
    }

    // ************************************************************************
    //   Interfaces
    // ************************************************************************

    public interface ReplaceModuleListener {

        void onModuleReplaceConfirmed(DeviceType selectedModuleId);

    }
}
