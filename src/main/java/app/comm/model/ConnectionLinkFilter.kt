package app.comm.model

import com.dalvono.swallow.core.models.communication.ConnectionLink
import kotlinx.coroutines.flow.FlowCollector

// Forwards only values whose first element is an app-to-sensor or app-to-hub link.
class ConnectionLinkFilter(
    @JvmField val upstream: FlowCollector<Pair<*,*>>
): FlowCollector<Pair<*,*>>{

    override suspend fun emit(value: Pair<*,*>){
        // Values whose first element is any other link type, or not a link, are dropped and never
        // reach upstream.
        if(value.first !is ConnectionLink.AppToSensor && value.first !is ConnectionLink.AppToHub){
            return
        }
        upstream.emit(value)
    }
}
