/*
 * Runs when the new-tag dialog appears. It hands the dialog and its positive button to the
 * NewTagViewModel, disables that button, and starts watching the tag name.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.viewmodel.NewTagViewModel;
import app.viewmodel.ResultObserver;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final NewTagDialog fragment;

    public DialogShowListener(NewTagDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        NewTagDialog fragment = this.fragment;
        final NewTagViewModel viewModel = fragment.viewModel;
        final AlertDialog dialog = fragment.dialog;
        viewModel.tagDialog = dialog;
        Button tagButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        viewModel.tagButton = tagButton;
        tagButton.setEnabled(false);
        // observeForever is not bound to a lifecycle, so this observer stays registered until it
        // is removed, and each show adds another one.
        viewModel.tagNameData.observeForever(new ResultObserver(viewModel, 2));
    }
}
