package app.dialog;

import android.content.DialogInterface;

import app.protocol2.CommandCallback;
import event.EventBus;
import app.model.Tag;
import reactive.CallableSingle;
import app.repository.DataAccessCallable;
import app.repository.SessionRepository;
import schedulers.SchedulerFactory;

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
            // Negative reports cancellation to the dialog's listener, if one is attached.
            case DialogInterface.BUTTON_NEGATIVE:
                TagDeleteDialog.TagDeleteListener listener = dialog.listener;
                if (listener != null) {
                    listener.onTagDeleteCancelled();
                }
                return;
            case DialogInterface.BUTTON_POSITIVE:
                SessionRepository instance = SessionRepository.INSTANCE;
                DataAccessCallable callable = new DataAccessCallable($tag, 0);
                // The delete runs on the IO scheduler; the success and failure callbacks run on
                // the main thread.
                new CallableSingle<>(callable)
                        .subscribeOn(SchedulerFactory.IO)
                        .observeOn(EventBus.mainThread())
                        .subscribe(
                                new CommandCallback(dialog, $tag, 2),
                                new no.nordicsemi.android.ble.r_2(dialog, 12));
                return;
            // Neutral and any other buttons do nothing.
            default:
                return;
        }
    }
}
