package app.comm

import com.dalvono.swallow.core.models.communication.ConnectionLink
import com.dalvono.swallow.core.models.communication.ModuleID
import kotlinx.coroutines.flow.FlowCollector

/**
 * Link filtering collector, this collector passes an event on only for the links that matter to the session's module
 *
 */
class LinkFilterCollector internal constructor(
    private val downstream: FlowCollector<Pair<*, *>>,
    private val sessionCore: CoreCommunicationService.ServiceSessionCore): FlowCollector<Pair<*, *>> {
    /**
     * Only the link, the pair's first element, is tested, and the pair is passed on unchanged. Hub
     * modules also accept hub-to-sensor links, while others accept app-to-USB instead of
     * app-to-hub.
     */
    override suspend fun emit(it: Pair<*, *>) {
        // the links of interest depend on the module
        val collect = if (sessionCore.session.moduleId === ModuleID.HUB) {
            // app to sensor, app to hub or hub to sensor link
            (it.first is ConnectionLink.AppToSensor || it.first is ConnectionLink.AppToHub) || it.first is ConnectionLink.HubToSensor
        } else {
            // app to sensor or app to USB link
            (it.first is ConnectionLink.AppToSensor) || it.first is ConnectionLink.AppToUSB
        }

        // collect this event
        if (collect) {
            downstream.emit(it)
        }
    }
}
