package app.comm

import app.comm.model.CommunicationSessionManager
import com.dalvono.swallow.core.models.communication.ServiceMode
import app.chart.scale.ConnectionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Service session core coroutine that looks for connect/disconnect events on the connection flow
 */
class ConnectionStateCoroutine internal constructor(private val sessionCore: CoreCommunicationService.ServiceSessionCore) {
    /**
     * Suspends for as long as the connection flow is collected.
     */
    suspend fun run() {
        // connection state flow
        val flow = sessionCore.session.connectionFlowStateValue

        // collect the connection state change and send notification if we need to
        flow.collect(

            // Filter the connection links for state flows
            LinkFilterCollector(MappingCollector(object : FlowCollector<Any?> {
                // Only links kept by LinkFilterCollector reach here, mapped to a ConnectionState.
                // Any other state only refreshes the notification.
                override suspend fun emit(value: Any?) {
                    val state = value as ConnectionState
                    // start streaming on connect while in live monitoring mode
                    if (state == ConnectionState.CONNECTED && (CommunicationSessionManager.Companion).serviceMode === ServiceMode.LIVE_MONITORING) {
                        // Start and stop run on the main dispatcher, and emit waits for them to
                        // return before the next event is handled.
                        withContext(Dispatchers.Main) {
                            sessionCore.startStreaming()
                        }
                    }

                    // stop streaming on remote disconnect while in live monitoring mode
                    if (state == ConnectionState.DISCONNECTED_REMOTELY && (CommunicationSessionManager.Companion).serviceMode === ServiceMode.LIVE_MONITORING) {
                        withContext(Dispatchers.Main) {
                            sessionCore.stopStreaming()
                        }
                    }

                    // get service core and update notification content; not once the session core
                    // is reset (its job cancelled under the lock while this waited for it), which
                    // would put a stopped service back in the foreground
                    val job = currentCoroutineContext()[Job]
                    sessionCore.coreRef.get()?.let { core ->
                        synchronized(CoreCommunicationService.lock) { if (job?.isActive != false) core.updateNotification() }
                    }
                }
            }), sessionCore)
        )
    }
}
