/*
 * Shows an AlertDialog built from a custom layout, where each optional image, text and button is
 * shown only when its constructor value is non-null. onCreateDialog inflates the layout and binds
 * the views. onResume then sizes the window, wires the buttons and the cancel action to the
 * callbacks, and calls onReady. updateProgress uses the lateinit views, so it works only after
 * onCreateDialog has bound them.
 */
package com.dalvono.swallow.core.ui.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment

import com.dalvono.swallow.core.ui.R

import kotlin.math.roundToInt

class BlueDialogFragment(
    private val title: String? = null,
    private val subTitle: String? = null,
    private val message: String? = null,
    private val positiveButton: String? = null,
    private val negativeButton: String? = null,
    private val callbacks: BlueDialogCallbacks? = null,
    private val image: Drawable? = null,
    private val cancellable: Boolean = true
) : DialogFragment() {

    /**
     * Assigned in onCreateDialog; reading any of these views before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogImage: ImageView
    lateinit var alertTitle: TextView
    lateinit var alertSubtitle: TextView
    lateinit var alertMessage: TextView

    lateinit var progressGroup: Group
    lateinit var progressBar: ProgressBar
    lateinit var progressStart: TextView
    lateinit var progressEnd: TextView

    private lateinit var btnPositive: TextView
    private lateinit var btnNegative: TextView

    // Sizes the dialog to 80% of the display width, centered.
    private fun setDialogLayout(window: Window) {
        val size = Point()

        // If the window manager or display is null, size stays at 0,0 and the dialog width becomes
        // 0; on a 1080 px wide display the width is 864 px.
        @Suppress("DEPRECATION")
        window.windowManager?.defaultDisplay?.getSize(size)
        window.setLayout((size.x * 0.8f).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
    }

    /**
     * The image parameter is not read: the check and the drawable both come from the constructor
     * property, and the drawable is set on the dialogImage field.
     */
    private fun updateImageView(dialogImage: ImageView, image: Drawable?) {
        if (this.image != null) {
            dialogImage.visibility = View.VISIBLE
            this.dialogImage.setImageDrawable(this.image)
        } else {
            dialogImage.visibility = View.GONE
        }
    }

    /**
     * Null hides the view with GONE so it takes no space, but an empty string still shows it;
     * buttons go through this too, so a button with no label is hidden.
     */
    private fun updateTextView(textView: TextView, label: String?) {
        if (label != null) {
            textView.visibility = View.VISIBLE
            textView.text = label
        } else {
            textView.visibility = View.GONE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no context the block yields null and the throw below ends dialog creation.
        val dialog = context?.let {

            val builder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater
            val v: View = inflater.inflate(R.layout.blue_alert_dialog, null)

            dialogImage = (v.requireViewById<ImageView>(R.id.imgAlert))
            alertTitle = (v.requireViewById<TextView>(R.id.lblTitle))
            alertSubtitle = (v.requireViewById<TextView>(R.id.lblSubtitle))
            progressGroup = (v.requireViewById<Group>(R.id.grpProgress))
            progressBar = (v.requireViewById<ProgressBar>(R.id.prgProgress))
            progressStart = (v.requireViewById<TextView>(R.id.lblProgressStart))
            progressEnd = (v.requireViewById<TextView>(R.id.lblProgressEnd))
            alertMessage = (v.requireViewById<TextView>(R.id.lblMessage))

            btnPositive = (v.requireViewById<TextView>(R.id.btnPositive))
            btnNegative = (v.requireViewById<TextView>(R.id.btnNegative))

            // The progress row starts hidden and only updateProgress makes it visible.
            progressGroup.visibility = View.GONE

            updateImageView(dialogImage, image)
            updateTextView(alertTitle, title)
            updateTextView(alertSubtitle, subTitle)
            updateTextView(alertMessage, message)
            updateTextView(btnPositive, positiveButton)
            updateTextView(btnNegative, negativeButton)

            // Setting the fragment's isCancelable also controls whether back press cancels; the
            // builder and onResume read the same value.
            isCancelable = cancellable

            builder
                .setView(v)
                .setCancelable(isCancelable)
                .create()
        }

        return dialog ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onResume() {
        super.onResume()
        dialog?.let {
            // Touching outside cancels only when the dialog is cancellable.
            it.setCanceledOnTouchOutside(isCancelable)
            it.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setDialogLayout(window)
            }
        }

        // Runs on every resume, replacing the listeners set before.
        btnPositive.setOnClickListener { handlePositiveClick() }

        btnNegative.setOnClickListener { handleNegativeClick() }

        dialog?.setOnCancelListener {
            callbacks?.onCancel()
        }

        // Fires on every resume, not only the first one.
        callbacks?.onReady()
    }

    /**
     * The callback runs before dismiss, while the dialog is still shown.
     */
    fun handlePositiveClick() {
        callbacks?.onPositiveClick()
        dismiss()
    }

    fun handleNegativeClick() {
        callbacks?.onNegativeClick()
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(
        value: Int,
        version: String? = "",
        progress: String? = "",
        isProgressing: Boolean? = false
    ) {
        // Calling this before the dialog is created throws, since the views are still unbound.
        progressGroup.visibility = View.VISIBLE
        progressBar.progress = value
        progressStart.text = version
        progressEnd.text = progress

        // Null or false leaves the title as it is; with value 42 and true, the title becomes
        // "42%".
        if (isProgressing == true) {
            alertTitle.text = "$value%"
        }
    }
}
