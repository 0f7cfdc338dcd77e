package keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Soft-keyboard helper (lost from the project; written from its callers, which hide the keyboard
 * before leaving a screen so that it does not stay over the previous one).
 */
object KeyboardUtils {

    /** Hides the soft keyboard shown for [view]'s window; nothing happens without a focused view. */
    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
