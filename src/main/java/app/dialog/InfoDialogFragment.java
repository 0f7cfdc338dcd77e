/*
 * Shows a one-button alert whose text comes from the info_message argument. The button is handled
 * by PermissionDialogClickListener with kind 1.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.banner.PermissionDialogClickListener;

import com.dalvono.merlin.consumer.R;

public final class InfoDialogFragment extends DialogFragment {

    // ************************************************************************
    //   Static Fields
    // ************************************************************************
    public static final int requestCode = 0;

    // ************************************************************************
    //   Lifecycle
    // ************************************************************************

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // When there are no arguments, or the key is absent, the message passed to the builder is
        // null.
        final String message = (args != null) ? args.getString("info_message") : null;
        // requireContext throws IllegalStateException if the fragment is not attached to a
        // context.
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(R.string.okay, new PermissionDialogClickListener(this, 1))
                .create();
    }
}
