package app.comm.model

import kotlinx.coroutines.flow.FlowCollector

// Passes on only the pairs whose first element is the current session id.
internal class SessionIdFilter(
    private val downstream: FlowCollector<Any?>,
    private val sessionProvider: BaseCommunicationModel,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val pair = value as Pair<*, *>
        // The id is read on every value, so a session change affects only later values.
        if (pair.first == sessionProvider.session.sessionId) downstream.emit(pair)
    }
}
