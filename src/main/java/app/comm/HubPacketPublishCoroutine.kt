package app.comm

import com.dalvono.swallow.core.models.communication.PacketData
import com.dalvono.swallow.core.models.communication.StreamingMode
import device.ble.StreamingConfig
import kotlinx.coroutines.flow.FlowCollector
import app.log.LogFormatter
import request.PublishPacketRequest

/**
 * Hub packet publish coroutine. It dispatches a publish request for each packet of the session's packet flow.
 */
class HubPacketPublishCoroutine internal constructor(private val sessionCore: CoreCommunicationService.ServiceSessionCore) {
    /**
     * Reads the flow from packetFlowState once, at start, and suspends until that flow completes.
     * A later value of the state is not followed.
     */
    suspend fun run() {
        // subscribe to packet flows
        sessionCore.session.packetFlowState.collect(
            // only pass packets when the session core supports the MQTT mode
            PacketFilterCollector(object : FlowCollector<PacketData> {
                // Packets get here only while the core supports the MQTT mode. Each one becomes
                // one publish request under the MQTT publisher mode name.
                override suspend fun emit(packetData: PacketData) {
                    // log this
                    if (StreamingConfig.STREAMING_ENABLED) {
                        CoreCommunicationService.log.logger.debug(
                            LogFormatter.format("Found for topic postfix [%s], dispatching publish packet request",
                                packetData.topicPostFix)
                        )
                    }

                    // publish the packet
                    sessionCore.dispatchRequest(sessionCore.session.session,
                        StreamingMode.MQTT_PUBLISHER.name, PublishPacketRequest(packetData.topicPostFix, packetData.packet))
                }

            }, sessionCore)
        )
    }
}
