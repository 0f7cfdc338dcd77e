/*
 * Shows a progress dialog whose title text is supplied by the caller, built from the
 * dialog_loading layout through data binding. The text is fixed at construction, and
 * onCreateDialog inflates the layout and writes the text into its title label. The builder is
 * marked not cancelable. onResume makes the window background transparent so that only the
 * layout's own drawing shows.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.binding.TitleProgressBinding;

import com.dalvono.merlin.consumer.R;

public final class LoadingDialog extends DialogFragment {

    // ************************************************************************
    //   Fields
    // ************************************************************************

    public final String message;

    // ************************************************************************
    //   Lifecycle
    // ************************************************************************

    public LoadingDialog(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TitleProgressBinding binding;
        AlertDialog dialog;
        Context context = getContext();
        // With no context, no builder is made and dialog stays null, which the check below turns
        // into an IllegalStateException.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = requireActivity().getLayoutInflater();
            // Inflated with a null parent and not attached, because the builder takes the root
            // view itself.
            binding = DataBindingUtil.inflate(inflater, R.layout.dialog_loading, null, false);
            TextView textView = binding.titleLabel;
            textView.setText(message);
            builder.setCancelable(false).setView(binding.getRoot());
            dialog = builder.create();
        } else {
            dialog = null;
        }
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // This runs again on every resume, and the null checks cover a dialog or window
                // that does not exist yet.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
