package app.comm.model

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only values whose first element is the model's session id.
 */
class DataCollectionSessionFilterE(val downstream: FlowCollector<Pair<*, *>>, private val model: BaseCommunicationModel) : FlowCollector<Pair<*, *>> {

    /**
     * Values from other sessions are dropped; the match uses equality on the first element.
     */
    override suspend fun emit(value: Pair<*, *>) {
        if (value.first == model.session.sessionId) {
            downstream.emit(value)
        }
    }
}
