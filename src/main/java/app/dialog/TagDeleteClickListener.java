/*
 * Acts on the buttons of a tag delete dialog. Cancel tells the dialog's listener that the delete
 * was cancelled. Remove deletes the tag through a DataAccessCallable and tells the listener once
 * that succeeds.
 */
package app.dialog;

import android.content.DialogInterface;

import app.model.Tag;
import app.repository.DataAccessCallable;
import app.repository.SessionRepository;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class TagDeleteClickListener implements DialogInterface.OnClickListener {

    public final Tag tag;

    public final TagDeleteDialog dialog;

    public TagDeleteClickListener(Tag tag, TagDeleteDialog dialog) {
        this.tag = tag;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Tag $tag = this.tag;
        TagDeleteDialog dialog = this.dialog;
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Read at click time; it is null once the dialog has detached, and then nobody is
                // told.
                TagDeleteDialog.TagDeleteListener listener = dialog.listener;
                if (listener != null) {
                    listener.onTagDeleteCancelled();
                }
                return;
            case DialogInterface.BUTTON_POSITIVE:
                SessionRepository instance = SessionRepository.INSTANCE;
                // The argument 0 is passed as it stands, and the callable's return value serves
                // only as the success signal.
                DataAccessCallable callable = new DataAccessCallable($tag, 0);
                // Captured before the asynchronous delete, so the success callback still reaches
                // this listener even if the dialog detaches and clears its own field in the
                // meantime.
                TagDeleteDialog.TagDeleteListener confirmedListener = dialog.listener;
                // The delete runs on the IO scheduler; the success and failure callbacks run on
                // the main thread.
                // (success: the merged CommandCallback kind 2 body; failure: merged r_2 kind 12)
                Single.fromCallable(callable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    // Runs only on success; a failure is logged and the listener
                                    // hears nothing.
                                    dialog.logger.debug($tag + " deleted");
                                    TagDeleteDialog.TagDeleteListener deleted = confirmedListener;
                                    if (deleted != null) {
                                        deleted.onTagDeleteConfirmed();
                                    }
                                },
                                error -> dialog.logger.error("Failed to delete " + $tag, error));
                return;
            // Neutral and any other button values are ignored.
            default:
                return;
        }
    }
}
