package app.base

import android.content.Context
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * A dialog fragment that reports to a listener of type [L] (the class was lost; rebuilt from its
 * users, e.g. DeleteSessionsDialog). While attached, [listenerHolder] holds the parent fragment,
 * or else the activity, when it implements [L]; it is cleared on detach.
 */
abstract class ListenerDialogFragment<L : Any>(private val listenerClass: Class<L>) :
    AppCompatDialogFragment() {

    /** Holds the listener found on attach; null when neither host implements it. */
    class ListenerHolder<L : Any> {
        @JvmField
        var listener: L? = null
    }

    @JvmField
    val listenerHolder = ListenerHolder<L>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val host: Any? = parentFragment?.takeIf { listenerClass.isInstance(it) }
            ?: activity?.takeIf { listenerClass.isInstance(it) }
        listenerHolder.listener = host?.let { listenerClass.cast(it) }
    }

    override fun onDetach() {
        listenerHolder.listener = null
        super.onDetach()
    }
}
