package com.dalvono.merlin.ui.activity

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dalvono.merlin.consumer.R

/**
 * Tells the user that profiles cannot be added, managed or switched while a session is being
 * recorded (lost from the project; written from MainActivity, which shows it when
 * SessionManager.active).
 */
class SessionActiveAlert : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.session_active_alert_title)
            .setMessage(R.string.session_active_alert_message)
            .setPositiveButton(R.string.ok, null)
            .create()
}
