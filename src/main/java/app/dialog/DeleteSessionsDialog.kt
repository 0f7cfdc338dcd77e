package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.base.ListenerDialogFragment
import app.repository.SessionRepository
import app.share.ShareUtils.createLogger
import androidx.fragment.app.FragmentManager
import com.dalvono.merlin.consumer.R
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * A dialog that allows a user to confirm that they want to delete sessions from the database.
 *
 * @constructor Creates a new instance of a [DeleteSessionsDialog]
 */
class DeleteSessionsDialog :
    ListenerDialogFragment<DeleteSessionsDialog.DeletedListener>(DeleteSessionsDialog.DeletedListener::class.java),
    DialogInterface.OnClickListener, SingleObserver<Any> {

    companion object {
        const val DEFAULT_INDEX = 0

        /** Asks to delete the sessions [sessionIds] (argument "session_ids", as onCreateDialog reads it). */
        @JvmStatic
        fun show(sessionIds: List<UUID>, fragmentManager: FragmentManager) {
            DeleteSessionsDialog().apply {
                arguments = Bundle().apply {
                    putStringArray("session_ids", sessionIds.map(UUID::toString).toTypedArray())
                }
            }.show(fragmentManager, "DeleteSessionsDialog")
        }
    }

    /** Logger for this class. */
    @JvmField
    val logger = createLogger("SessionDelDLG")

    /**
     * The record IDs of the sessions to delete.
     */
    private lateinit var sessionids: Array<UUID>

    /**
     * Invoked when the deletion is subscribed to.
     *
     * @param d the disposable of the subscription
     */
    override fun onSubscribe(
        d: Disposable
    ) {
        // Logging only; the ids were fixed in onCreateDialog before the deletion was started.
        logger.debug("Deleting sessions ${sessionids.contentToString()}...")
    }

    /**
     * Invoked with the number of rows the deletion affected.
     *
     * @param t the number of deleted rows
     */
    override fun onSuccess(
        t: Any
    ) {
        // Throws ClassCastException if the result is not numeric.
        val rows = (t as Number).toInt()
        // Zero rows means no stored session matched, so the listener is not told of a deletion.
        if (rows == 0) logger.warn("No sessions with id ${sessionids.contentToString()}")
        else {
            logger.debug("Deleted sessions ${sessionids.contentToString()}. $rows rows affected.")

            /*
             * notify listeners that sessions have been deleted
             */
            listenerHolder.listener?.onDeleted()
        }
    }

    /**
     * Interprets a click on a button of this dialog.
     *
     * This method handles events for the following buttons:
     *  * [Delete][R.string.remove] deletes the sessions with [sessionids] from the database.
     *
     * @param dialog the [DialogInterface] that called the method
     * @param which the button number that was clicked
     */
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        // Cancel is also routed here and does nothing beyond the default dismissal.
        if (which != DialogInterface.BUTTON_POSITIVE) return
        // This dialog is passed as the v_2 receiver, so b, c and onError report the outcome of
        // this deletion.
        Single.fromCallable<Any> { SessionRepository.removeAll(sessionids) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { dismiss() }
            .subscribe(this)
    }

    /**
     * Creates the confirmation dialog.
     *
     * @param bundle the saved instance state of the dialog (not used)
     *
     * @return the dialog this method creates
     */
    override fun onCreateDialog(
        bundle: Bundle?
    ): Dialog {
        // The caller must supply "session_ids"; a missing array throws on !!, and a malformed id
        // makes UUID.fromString throw.
        sessionids = arguments?.getStringArray(
            "session_ids"
        )!!.map(UUID::fromString).toTypedArray()
        val context = requireContext()
        // Zero or one id uses the singular message.
        val message = if (sessionids.size <= 1) R.string.remove_this_session
        else R.string.remove_sessions
        return AlertDialog.Builder(context).apply {
            setMessage(message)
            setNegativeButton(R.string.cancel, this@DeleteSessionsDialog)
            setPositiveButton(R.string.remove, this@DeleteSessionsDialog)
        }.create()
    }

    /**
     * Invoked when the deletion fails.
     *
     * @param e the error that occurred
     */
    override fun onError(e: Throwable) {
        // Failures are only logged; the listener is not notified.
        logger.error("Failed to delete sessions ${sessionids.contentToString()}", e)
    }

    /**
     * A listener interface for deleting sessions from the database.
     *
     * @see DeleteSessionsDialog
     */
    interface DeletedListener {

        /**
         * Invoked after sessions have been deleted.
         */
        fun onDeleted()
    }

}
