/*
 * Confirms and then carries out the removal of the profile that the caller puts in mProfile before
 * showing. Pressing Remove runs a ProfileWriteCallable on the io scheduler, and the dialog itself
 * observes the result on the main thread as a SingleObserver. onSubscribe logs the start,
 * onSuccess reads the affected row count and notifies the ProfileDeleteListener kept by the base
 * class, and onError logs the failure. mProfileId is copied from the profile when the dialog is
 * built, so the log lines and the listener all see that id.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import base.BaseTargetDialogFragment;
import app.log.TaggedLogger;
import app.model.Profile;
import app.repository.ProfileWriteCallable;
import app.share.ShareUtils;

import com.dalvono.merlin.consumer.R;

import java.util.Objects;

import org.slf4j.Logger;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class ProfileDeleteDialog extends BaseTargetDialogFragment<ProfileDeleteDialog.ProfileDeleteListener> implements DialogInterface.OnClickListener, SingleObserver<Object> {

    // ************************************************************************
    //   Constants
    // ************************************************************************

    /**
     * Logger instance used for logging from this class.
     */
    public final TaggedLogger logger = ShareUtils.createLogger("ProfileDelDLG");

    // ************************************************************************
    //   Fields
    // ************************************************************************

    public Profile mProfile;

    public long mProfileId;

    // ************************************************************************
    //   Constructor
    // ************************************************************************

    public ProfileDeleteDialog() {
        // The listener class is handed to the base class, and onSuccess later reads the listener
        // from its holder field.
        super(ProfileDeleteListener.class);
    }

    // ************************************************************************
    //   Lifecycle
    // ************************************************************************

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Long id;
        Profile profile = this.mProfile;
        if (profile != null) {
            id = profile.profileId;
        } else {
            id = null;
        }
        // Throws NullPointerException when mProfile or its profileId is null, so the profile must
        // be set before the dialog is created.
        mProfileId = Objects.requireNonNull(id);

        Context context = getContext();
        Objects.requireNonNull(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.delete_profile_confirmation)
                .setNegativeButton(R.string.cancel, this)
                .setPositiveButton(R.string.remove, this);
        return builder.create();
    }

    @Override
    public void onSubscribe(Disposable d) {
        logger.debug("Deleting profile " + mProfileId + "...");
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a Number. Zero rows means nothing matched the id and the listener is
        // not told; one row, for example, logs success and calls onProfileDeleted.
        int affectedRows = ((Number) result).intValue();
        if (affectedRows == 0) {
            logger.warn("No profile with id " + mProfileId);
        } else {
            logger.debug("Deleted profile " + mProfileId + ". " + affectedRows + " rows affected.");
            Object listener = holder.listener;
            ProfileDeleteListener deleteListener = (ProfileDeleteListener) listener;
            // The listener may be absent, in which case the deletion is only logged.
            if (deleteListener != null) {
                deleteListener.onProfileDeleted(mProfileId);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Logs through the underlying slf4j Logger so the throwable is recorded together with the
        // message.
        Logger delegate = logger.delegate;
        delegate.error("Failed to delete profile " + mProfileId, e);
    }

    // ************************************************************************
    //   Listeners
    // ************************************************************************

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Cancel and any other button do nothing beyond the dialog's own closing.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        Profile profile = this.mProfile;
        if (profile != null) {
            // Subscribing with this dialog sends the outcome to onSubscribe, onSuccess and onError
            // above.
            ProfileWriteCallable callable = new ProfileWriteCallable(profile, 0);
            Single.fromCallable(callable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this);
        }
    }

    // ************************************************************************
    //   Interfaces
    // ************************************************************************

    public interface ProfileDeleteListener {
        void onProfileDeleted(long profileId);
    }
}
