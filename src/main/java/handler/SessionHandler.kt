package handler

import app.comm.model.CommunicationSessionManager
import app.data.ExceptionId
import com.dalvono.swallow.core.models.communication.CommunicationSession
import device.protocol2.BatteryStatus
import device.protocol2.SensorFailureCode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import status.BoardFailureCode

/**
 * Lost helper of the event receivers (written from its callers in AppEventReceiver and the
 * sensor/hub receivers): applies the device state of a DEVICE or PARAMETER_DATA message (power
 * mode, failure codes, system exceptions) to the communication model of its session. With no
 * model for the session nothing changes.
 */
class SessionHandler(private val session: CommunicationSession) : KoinComponent {
    private val sessionManager: CommunicationSessionManager by inject()

    private fun model() = sessionManager.findModel(session.sessionId)

    /** [batteryStatus] is the name of a [BatteryStatus] constant (DeviceEvent.batteryStatus). */
    fun updatePowerMode(batteryStatus: String?) {
        val status = BatteryStatus.values().find { it.name == batteryStatus } ?: return
        model()?.dataMode = status
    }

    /** Failure codes arrive as constant names; the model keeps the ones it knows. */
    fun updateFailureCodes(boardFailureCodes: Set<String>?, sensorFailureCodes: Set<String>?) {
        val model = model() ?: return
        model.boardFailures.clear()
        boardFailureCodes?.forEach { name -> BoardFailureCode.values().find { it.name == name }?.let(model.boardFailures::add) }
        model.sensorFailures.clear()
        sensorFailureCodes?.forEach { name -> SensorFailureCode.values().find { it.name == name }?.let(model.sensorFailures::add) }
    }

    /** The model's exception set becomes the reported one (null leaves it unchanged). */
    fun handleSystemExceptions(systemExceptions: Set<ExceptionId>?) {
        val model = model() ?: return
        systemExceptions ?: return
        model.exceptions.clear()
        model.exceptions.addAll(systemExceptions)
    }
}
