package viewutils

import android.view.View

/** (Missing; used by SessionDetailFragment for its page arrows.) Shows the view, or removes it (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
