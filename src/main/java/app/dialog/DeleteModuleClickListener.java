/*
 * Handles the buttons of the module removal prompt, and only the positive button does anything. It
 * deletes the module through SessionRepository, passes the result through TransportContextUpdater,
 * and hands any value to ModuleDeletedConsumer on the main thread. Other buttons just let the
 * dialog close.
 */
package app.dialog;

import android.content.DialogInterface;

import app.merlin.data.TransportContextUpdater;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.rx.RxEmptyFunctions;
import app.repository.SessionRepository;
import io.reactivex.schedulers.Schedulers;
import session2.ModuleDeletedConsumer;

public final class DeleteModuleClickListener implements DialogInterface.OnClickListener {

    public final long mModuleId;
    public final ModuleDeleteDialog dialog;

    public DeleteModuleClickListener(long mModuleId, ModuleDeleteDialog dialog) {
        this.mModuleId = mModuleId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        long moduleId = mModuleId;
        ModuleDeleteDialog dialog = this.dialog;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The repository work runs on the io scheduler. Errors go to the shared error
            // consumer, and a Maybe that completes without a value runs the empty action.
            SessionRepository.INSTANCE.deleteModule(moduleId)
                    .flatMapMaybe(new TransportContextUpdater(dialog, moduleId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new ModuleDeletedConsumer(dialog, moduleId, 1)::accept, RxEmptyFunctions.ERROR_CONSUMER, RxEmptyFunctions.EMPTY_ACTION);
            // The message is logged on the clicking thread right after subscribing, while the
            // delete runs elsewhere, so the two can happen in either order.
            dialog.logger.debug("Deleting module " + moduleId + "...");
        }
    }
}
