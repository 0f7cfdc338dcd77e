package com.dalvono.swallow.core.ui.dialog

/**
 * What a BlueDialogFragment reports: its two buttons (each also dismisses it), a cancel by back
 * press or outside touch, and onReady on every resume once its views are set up.
 */
interface BlueDialogCallbacks {
    fun onPositiveClick()
    fun onNegativeClick()
    fun onCancel()
    fun onReady()
}
