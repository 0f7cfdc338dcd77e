package app.comm.model

import com.dalvono.swallow.core.models.communication.ConnectionLink
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only values whose link is the app-to-sensor link.
 */
class SensorLinkFilter(val downstream: FlowCollector<Pair<*, *>>) : FlowCollector<Pair<*, *>> {
    /**
     * Any AppToSensor instance passes; the second element is not checked here but by the
     * downstream collector.
     */
    override suspend fun emit(value: Pair<*, *>) {
        if (value.first is ConnectionLink.AppToSensor) {
            downstream.emit(value)
        }
    }

}
