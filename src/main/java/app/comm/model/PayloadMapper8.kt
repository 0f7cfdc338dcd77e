package app.comm.model

import kotlinx.coroutines.flow.FlowCollector

// Passes on the second element of each incoming pair.
internal class PayloadMapper8(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Non-Pair values throw ClassCastException; a null second element is passed on.
        downstream.emit((value as Pair<*, *>).second as Any?)
    }
}
