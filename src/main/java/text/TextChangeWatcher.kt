package text

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that runs [afterChanged] with the new text after every edit (the hub serial-number
 * entry re-validates its field with it); the other two callbacks do nothing.
 */
class TextChangeWatcher(private val afterChanged: (Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = afterChanged(s)
}
