package app.comm

import com.dalvono.swallow.core.models.communication.PacketData
import device.ble.StreamingConfig
import kotlinx.coroutines.flow.FlowCollector

/**
 * Packet filtering collector, this collector passes a packet on only if the session core's
 * supported modes contain the MQTT mode.
 */
class PacketFilterCollector internal constructor(
    private val downstream: FlowCollector<PacketData>,
    private val sessionCore: CoreCommunicationService.ServiceSessionCore): FlowCollector<PacketData> {
    override suspend fun emit(data: PacketData) {
        // Checked for every packet, so a change in supported modes applies from the next packet
        // on. Rejected packets are dropped.
        if (sessionCore.session.requiredTags.contains(StreamingConfig.MQTT_MODE)) {
            downstream.emit(data)
        }
    }
}
