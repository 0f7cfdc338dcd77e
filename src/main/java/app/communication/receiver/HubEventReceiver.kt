/*
 * Handles incoming messages for a hub session after the base receiver has processed them. Packet
 * bytes are converted against the session's model and then delivered to that model. Device-info
 * records go to a HubEventHandler, and the hub serial number is also saved when the record is
 * firmware data. Connection changes update the model's app-to-hub link, and parameter data sets
 * the sensor-off flag and stores the parameters.
 */
package app.communication.receiver

import eventReceiver.AppEventReceiver

import app.data.ParameterType
import app.device.data.HubFirmwareDataGroup
import app.event2.DeviceInfoRecordEvent
import app.event2.PacketDataEvent
import app.event2.ParameterDataEvent
import app.hub.HubEventHandler
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.common.util.toPacketData
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.ConnectionLink
import messages.ConnectionStateMessage
import messages.Message2
import messages.Message2.MessageType

class HubEventReceiver(session: CommunicationSession, tag: String) : AppEventReceiver(session, tag, ) {

    private val logger = taggedLog("HubEventRCVR")

    /**
     * Built once per receiver from the same session, it receives every DEVICE_INFO message,
     * whatever record that message carries.
     */
    val hubEventSender = HubEventHandler(session)

    override fun processEvent(event: Message2) {
        // The base class handles every message first, and the branches below only add hub-specific
        // work.
        super.processEvent(event)
        when (event.type) {
            MessageType.PACKET_DATA -> {
                // This is an unchecked cast, so a PACKET_DATA message that is not a
                // PacketDataEvent throws here.
                processPacket((event as PacketDataEvent).bytes)
            }

            // Hub firmware, status and paired-sensor records all arrive as DEVICE_INFO.
            MessageType.DEVICE_INFO -> {
                (event as? DeviceInfoRecordEvent)?.let { deviceResponse ->
                    if (deviceResponse.infoRecord is HubFirmwareDataGroup) {
                        val hubFirmwareDataGroup = deviceResponse.infoRecord as HubFirmwareDataGroup
                        dataStore.updateHubDeviceInfo(session.sessionId, hubFirmwareDataGroup.serialNumber)
                    }
                }
                hubEventSender.handleEvent(event)
            }

            else -> {}
        }
    }

    private fun processPacket(bytes: ByteArray) {
        (bytes.toPacketData(sessionManager.findModel(session.sessionId)))?.let {
            sessionManager.findModel(session.sessionId)?.onPacketReceived(it)
        }
    }

    override fun handleConnectionEvent(event: ConnectionStateMessage) {
        super.handleConnectionEvent(event)
        val model = sessionManager.findModel(session.sessionId)
        model?.updateConnection(ConnectionLink.AppToHub.INSTANCE, event.state)

    }

    override fun handleParameterData(event: ParameterDataEvent) {
        val params = event.parameters
        val pulseRate = params.find {
            it.sensorInfo == ParameterType.PR
        }

        // The sensor counts as on only while this parameter reports a positive value.
        if (pulseRate != null && pulseRate.minValue > 0) {
            // Readings are stored only while the sensor is on, but updateParameters below runs in
            // both cases.
            dataStore.putParameterData(session.sessionId, event)
            dataStore.updateSensorOff(session.sessionId, false)
        } else {
            dataStore.updateSensorOff(session.sessionId, true)
        }

        dataStore.updateParameters(session.sessionId, event)
        sessionHandler.handleSystemExceptions(event.parameterIds)
    }
}
