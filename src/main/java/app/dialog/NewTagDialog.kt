package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.binding.EditTextBinding
import app.share.ShareUtils.createLogger
import app.viewmodel.NewTagViewModel
import com.dalvono.merlin.consumer.R
import java.util.UUID

/**
 * A dialog used to allow a user to tag a session stored in the database.
 */
class NewTagDialog : DialogFragment(), DialogInterface.OnClickListener {

    companion object {
        private const val DEFAULT_INDEX = 0

        /** Asks for a new tag for the session (argument "session_uuid", as onCreateDialog reads it). */
        @JvmStatic
        fun show(sessionUUID: UUID, fragmentManager: FragmentManager) {
            NewTagDialog().apply {
                arguments = Bundle().apply { putSerializable("session_uuid", sessionUUID) }
            }.show(fragmentManager, "CREATE TAG")
        }
    }

    init {
        // the logger is created for its tag only, the instance is not kept
        createLogger("NewTagDLG")
    }

    /** Alert dialog this fragment shows. */
    @JvmField
    var dialog: AlertDialog? = null

    /** View model this dialog uses. */
    @JvmField
    var viewModel: NewTagViewModel? = null

    /** ID of the session being tagged. */
    private lateinit var sessionUUID: UUID

    /** Binding for input view. */
    private lateinit var binding: EditTextBinding

    /**
     * Handles a click on a button of this dialog. Only the Create (positive) button acts: it
     * asks the [viewModel] to tag the session with the entered tag. Cancel does nothing here.
     *
     * @param dialog the dialog that received the click
     * @param which the button that was clicked
     */
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        // The Cancel button is also routed to this listener, so every button except Create returns
        // here without tagging.
        if (which != DialogInterface.BUTTON_POSITIVE) return

        // Tags the session that onCreateDialog read from the arguments.
        viewModel!!.createTag(sessionUUID)
    }

    /**
     * Creates the alert dialog holding the tag input and binds it to the [viewModel].
     *
     * @param bundle the saved instance state of the dialog (not used)
     *
     * @return the created [AlertDialog]
     */
    override fun onCreateDialog(bundle: Bundle?): Dialog {

        // Throws if the fragment is not attached to a context when the dialog is built.
        val context = context!!

        // read the session that should be tagged
        val layoutInflater = LayoutInflater.from(context)
        // The caller must put a UUID under "session_uuid"; if it is missing, the cast of null to
        // UUID throws.
        sessionUUID = arguments?.getSerializable(
            "session_uuid"
        ) as UUID

        // create the dialog elements
        binding = EditTextBinding.inflate(layoutInflater)
        // Bound observable data only updates the views while this fragment's lifecycle is active.
        binding.lifecycleOwner = this

        // The fragment flag and the builder flag below are kept equal so the dialog can be
        // dismissed by back press or outside touch.
        isCancelable = true
        dialog = AlertDialog.Builder(this.context!!).apply {
            setTitle(R.string.create_a_tag)
            setView(binding.root)
            setCancelable(isCancelable)
            setNegativeButton(R.string.cancel, this@NewTagDialog)
            setPositiveButton(R.string.create, this@NewTagDialog)
        }.create()

        // Scoped to this fragment, so the entered tag survives a configuration change while the
        // dialog is recreated.
        viewModel = ViewModelProvider(this).get(NewTagViewModel::class.java)
        binding.setInputModel(viewModel)
        dialog!!.setOnShowListener(DialogShowListener(this))
        return dialog!!
    }
}
