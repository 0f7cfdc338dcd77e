package app.hub

import app.comm.model.CommunicationSessionManager
import app.device.data.HubFirmwareDataGroup
import app.device.data.HubPairedSensorInfoDataGroup
import app.event2.DeviceInfoRecordEvent
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import messages.Message2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Lost helper of the hub receivers (HubEventReceiver, and SensorEventReceiver in cloud mode),
 * written from its callers: hub info records become the states the hub model reacts to
 * (HubCommunicationModel.updateState: firmware info, paired sensor info). Other messages passed
 * here change nothing; the base receiver already emits every message to the model.
 */
class HubEventHandler(private val session: CommunicationSession) : KoinComponent {
    private val sessionManager: CommunicationSessionManager by inject()

    fun handleEvent(event: Message2) {
        val record = (event as? DeviceInfoRecordEvent)?.infoRecord ?: return
        val model = sessionManager.findModel(session.sessionId) ?: return
        when (record) {
            is HubFirmwareDataGroup -> model.updateState(CommunicationState.HubFirmwareInfoState(record))
            is HubPairedSensorInfoDataGroup -> model.updateState(CommunicationState.HubPairedSensorInfoState(record))
        }
    }
}
