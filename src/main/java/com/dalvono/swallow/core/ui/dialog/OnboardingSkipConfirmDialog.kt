package com.dalvono.swallow.core.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dalvono.merlin.consumer.R

/**
 * Asks before leaving the hub setup (OnBoardingMasterFragment's back/skip in the Hub graph): the
 * message says what will be lost; Continue confirms, Cancel stays on the step.
 */
class OnboardingSkipConfirmDialog(
    @StringRes private val messageRes: Int = 0,
    private val listener: HubSetupSkipConfirmDialogListener? = null,
) : DialogFragment() {

    interface HubSetupSkipConfirmDialogListener {
        fun onHubSetupSkipConfirmDialogConfirmPressed()

        /** Staying on the step needs nothing by default. */
        fun onHubSetupSkipConfirmDialogCancelPressed() {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        if (messageRes != 0) builder.setMessage(messageRes)
        return builder
            .setPositiveButton(R.string.continue_text) { _, _ -> listener?.onHubSetupSkipConfirmDialogConfirmPressed() }
            .setNegativeButton(R.string.cancel) { _, _ -> listener?.onHubSetupSkipConfirmDialogCancelPressed() }
            .create()
    }
}
