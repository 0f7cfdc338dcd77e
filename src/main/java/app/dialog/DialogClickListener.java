/*
 * Sends a dialog button click to one of several fragment targets, chosen by the kind number given
 * at construction. The target is stored as an Object and cast only when a button is clicked, so
 * kind must match the target's class. Kind 0 expects a ReplaceModuleDialog, 1 a
 * WheelPickerDialogFragment, 2 a CancelPairingDialog and 3 a ModuleFindingFragment; any other kind
 * expects a SearchingForUSBDialog. A mismatch throws ClassCastException.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.dalvono.swallow.core.ui.dialog.CancelPairingDialog;
import com.dalvono.swallow.core.ui.fragment.onboarding.ModuleFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.SearchingForUSBDialog;

/**
 * Generic click listener to be tied to a target of some kind.
 * The "kind" parameter selects which target handles the click.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final Object target;

    public DialogClickListener(Fragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch(kind) {
            case 0:
                ReplaceModuleDialog replaceDialog = (ReplaceModuleDialog) target;
                // Only the positive button confirms. The listener may be null, and the dialog is
                // dismissed in either case once confirmed.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ReplaceModuleDialog.ReplaceModuleListener listener = replaceDialog.listener;
                    if (listener != null) {
                        listener.onModuleReplaceConfirmed(replaceDialog.selectedModuleId);
                    }
                    replaceDialog.dismiss();
                }
                break;
            case 1:
                WheelPickerDialogFragment wheelDialog = (WheelPickerDialogFragment) target;
                // Closes the picker whichever button was pressed.
                wheelDialog.dismiss();
                break;
            case 2:
                CancelPairingDialog.onPositiveButtonClick((CancelPairingDialog) target, dialogInterface, which);
                break;
            case 3:
                ModuleFindingFragment.onPermissionDeclinedRetrySettings((ModuleFindingFragment) target, dialogInterface, which);
                break;
            default:
                ((SearchingForUSBDialog) target).onSkipButtonClicked();
        }
    }
}
