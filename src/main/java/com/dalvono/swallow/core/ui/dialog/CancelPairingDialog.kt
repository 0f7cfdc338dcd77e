package com.dalvono.swallow.core.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dalvono.swallow.core.ui.R

/**
 * Asks whether to cancel the module search/pairing (ModuleFindingFragment shows it on back, tag
 * "confirm_cancel"); the positive button tells the listener, the negative one only closes it.
 */
class CancelPairingDialog(private val listener: CancelPairingListener? = null) : DialogFragment() {

    interface CancelPairingListener {
        fun onCancelPairingConfirmed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.cancel_pairing_title)
            .setMessage(R.string.cancel_pairing_message)
            .setPositiveButton(R.string.cancel_pairing_confirm) { dialog, which -> onPositiveButtonClick(this, dialog, which) }
            .setNegativeButton(R.string.cancel, null)
            .create()

    companion object {
        /** DialogClickListener kind 2 names this handler. */
        @JvmStatic
        fun onPositiveButtonClick(dialog: CancelPairingDialog, dialogInterface: DialogInterface, which: Int) {
            dialog.listener?.onCancelPairingConfirmed()
            dialogInterface.dismiss()
        }
    }
}
