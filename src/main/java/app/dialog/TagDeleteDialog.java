/*
 * Confirms deleting the tag that the caller stores in the tag field before showing, and reports
 * the outcome to a parent fragment that implements TagDeleteListener. Button clicks are wrapped so
 * the dialog records that a button was used, and TagDeleteClickListener does the reporting for
 * them. onDismiss covers every other way the dialog can close.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import base.BaseDialogFragment;
import app.log.TaggedLogger;
import app.model.Tag;
import app.share.ShareUtils;

import com.dalvono.merlin.consumer.R;

/**
 * Tag delete dialog fragment
 */
public final class TagDeleteDialog extends BaseDialogFragment {

    // ************************************************************************
    //   Constants
    // ************************************************************************

    public final TaggedLogger logger = ShareUtils.createLogger("TagDel");

    // ************************************************************************
    //   Static Fields
    // ************************************************************************

    public static final int requestCode = 0;

    // ************************************************************************
    //   Fields
    // ************************************************************************

    public Tag tag;

    public TagDeleteListener listener;

    /**
     * Set by either button and never reset, so it stays true for the rest of this instance's life.
     */
    private boolean buttonClicked;

    // ************************************************************************
    //   Lifecycle
    // ************************************************************************

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = this.getParentFragment();
        this.listener = (parentFragment instanceof TagDeleteListener) ? (TagDeleteListener) parentFragment : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Tag tag = this.tag;
        // A null tag throws IllegalArgumentException, so the tag must be assigned before the
        // dialog is built.
        if (tag != null) {
            TagDeleteClickListener clickListener = new TagDeleteClickListener(tag, this);
            DialogInterface.OnClickListener buttonListener = (d, which) -> {
                // Set before delegating, because AlertDialog dismisses only after the click
                // handler returns and onDismiss must already see the flag.
                this.buttonClicked = true;
                clickListener.onClick(d, which);
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            // The tag's id fills the placeholder of remove_this_tag.
            builder.setMessage(this.getString(R.string.remove_this_tag, tag.id));
            builder.setNegativeButton(R.string.cancel, buttonListener);
            builder.setPositiveButton(R.string.remove, buttonListener);
            return builder.create();
        }
        throw new IllegalArgumentException("No tags provided to delete.");
    }

    @Override
    public void onDetach() {
        // After detaching, neither onDismiss nor a later Cancel click reaches the old parent.
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal reports cancellation only when neither button was used; the buttons
        // report their own outcome.
        TagDeleteDialog.TagDeleteListener listener = this.listener;
        // For example, Cancel sends one onTagDeleteCancelled from the click listener and none from
        // here, while the back key sends it from here instead.
        if (listener != null && !this.buttonClicked) {
            listener.onTagDeleteCancelled();
        }
        super.onDismiss(dialog);
    }

    // ************************************************************************
    //   Interfaces
    // ************************************************************************

    public interface TagDeleteListener {
        void onTagDeleteCancelled();
        void onTagDeleteConfirmed();
    }
}
