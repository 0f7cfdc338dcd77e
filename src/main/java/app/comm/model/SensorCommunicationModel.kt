/*
 * Models a sensor connection with one app-to-sensor link. updateConnection records that link's
 * state for isReady and toString, while startConnectionMonitoring turns each update of the link
 * into activating or deactivating the session. updateState copies a module's identifier into
 * serialNumber, and saveState and restoreState move Omron user settings or socket details between
 * stored states and a string map, chosen by module id.
 */
package app.comm.model

import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import com.dalvono.swallow.core.models.communication.ConnectionLink
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.omron.OmronGender
import device.ble.StreamingConfig
import app.chart.scale.ConnectionState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Implementation of communication model with Sensor device.
 */
class SensorCommunicationModel(session: CommunicationSession) : BaseCommunicationModel(session) {

    /** State of the app-to-sensor link, the only link a sensor model has. */
    private var lastConnectionState = ConnectionState.IDLE

    /**
     * Ready only after an AppToSensor update of CONNECTED; IDLE, the start value, and every other
     * state give false.
     */
    override fun isReady() = lastConnectionState == ConnectionState.CONNECTED

    override fun getConnectionLinks(): Set<ConnectionLink> = setOf(ConnectionLink.AppToSensor.INSTANCE)

    /** The sensor's module identifier is the model's serial number, as the saved module has it (MainActivityStateObserver; UsbCommunicationModel's from its UsbInfo). */
    override fun updateState(state: CommunicationState) {
        super.updateState(state)
        // Other state types leave serialNumber alone; a ModuleState whose state is null sets it to
        // null.
        if (state is CommunicationState.ModuleState) serialNumber = state.state?.identifier
    }

    /** The serial number belongs to the saved module, not to the link: a reset keeps it (as UsbCommunicationModel's). */
    override fun reset() {
        val serial = serialNumber
        super.reset()
        serialNumber = serial
    }

    override fun onStart() = synchronized(this) {
        // Runs under the model's lock so the required tags are set without another synchronized
        // block on this model interleaving.
        setRequiredConnectionTags(setOf(StreamingConfig.SENSOR_MODE))
    }

    override fun startConnectionMonitoring() {
        // Cancelling the previous job keeps a single collector on connectionFlow, so repeated
        // calls do not activate or deactivate twice.
        resetJob?.cancel()
        resetJob = launch {
            // SensorLinkFilter drops pairs whose first element is not an AppToSensor link, so only
            // the sensor link drives the session.
            connectionFlow.collect(SensorLinkFilter(object :
                FlowCollector<Pair<*, *>> {

                override suspend fun emit(value: Pair<*, *>) {
                    // CONNECTED activates the session; any other state, including IDLE,
                    // deactivates it.
                    if (value.second as ConnectionState == ConnectionState.CONNECTED) {
                        activateSession()
                    } else {
                        deactivateSession()
                    }
                }
            }))
        }
    }

    override fun updateConnection(connectionLink: ConnectionLink, state: ConnectionState) {
        // The base class handles the update first; the local copy only tracks the AppToSensor
        // link, so other links never change readiness.
        super.updateConnection(connectionLink, state)
        if (connectionLink is ConnectionLink.AppToSensor) {
            lastConnectionState = state
        }
    }

    /**
     * Store the state of the device, so that it can  be restored later on.
     */
    override fun saveState(map: MutableMap<String, String>) {
        // Only the Omron scale and the four socket-based module ids write anything; other ids, or
        // a missing stored state, leave the map as it was.
        when (moduleId) {
            ModuleID.OMRONBODYCOMPSCALE -> {
                val userState =
                    getState(CommunicationStateType.OmronUserState.INSTANCE) as? CommunicationState.OmronUserState
                        ?: return

                map["OmronUserIndex"] = userState.userIndex.toString()
                map["OmronUserDOB"] = userState.dateOfBirth
                map["OmronUserHeight"] = userState.height.toString()
                map["OmronUserGender"] = userState.gender.ordinal.toString()
                // True only when the session id is exactly CONFIGURATION.
                map["OmronRegisterUser"] = (session.sessionId == "CONFIGURATION").toString()
            }
            ModuleID.RADICAL7, ModuleID.RAD97, ModuleID.ROOT, ModuleID.RADIUS_VSM -> {
                val socketInfo =
                    getState(CommunicationStateType.SocketInfo.INSTANCE) as? CommunicationState.SocketInfo
                        ?: return

                map["IpAddress"] = socketInfo.ip
                map["PortNumber"] = socketInfo.port.toString()
                map["IsSSL"] = socketInfo.isSSL.toString()
                map["CertPath"] = socketInfo.certPath.toString()
                map["CertPass"] = socketInfo.certPassword.toString()
                map["PairingKey"] = socketInfo.pairingKey.toString()
            }
            else -> {
            }
        }
    }

    /**
     * Restore state of the device.
     */
    override fun restoreState(savedMap: Map<String, String>) {
        when (moduleId) {
            ModuleID.OMRONBODYCOMPSCALE -> {
                // Missing keys fall back to user index 1, date of birth 2001-01-01 and height 170.
                updateState(
                    CommunicationState.OmronUserState(
                        savedMap["OmronUserIndex"]?.toInt() ?: 1,
                        savedMap["OmronUserDOB"] ?: "2001-01-01",
                        savedMap["OmronUserHeight"]?.toInt() ?: 170,
                        when (savedMap["OmronUserGender"]?.toInt()) {
                            // Only the saved ordinal 1 reads back as Female; any other number or a
                            // missing key gives Male.
                            1 -> OmronGender.Female
                            else -> OmronGender.Male
                        }
                    )
                )
            }
            ModuleID.RADICAL7, ModuleID.RAD97, ModuleID.ROOT, ModuleID.RADIUS_VSM -> {
                // Port falls back to 5202 when absent; IsSSL is true only for the text true in any
                // case, so a missing key reads as false.
                updateState(
                    com.dalvono.swallow.core.models.communication.CommunicationState.SocketInfo(
                        savedMap["IpAddress"].toString(),
                        savedMap["PortNumber"]?.toInt() ?: 5202,
                        savedMap["IsSSL"].toBoolean(),
                        savedMap["CertPath"].toString(),
                        savedMap["CertPass"].toString(),
                        savedMap["PairingKey"].toString()
                    )
                )
            }
            else -> {
            }
        }
    }

    override fun toString(): String {
        return "$session App:[AppToSensor:" + lastConnectionState + ", " +
                "ServiceMode:" + CommunicationSessionManager.serviceMode.toString() + "]"
    }

    override fun shouldStoreState(state: com.dalvono.swallow.core.models.communication.CommunicationState): Boolean {
        // Exactly six state types are kept; every other type returns false.
        return when (state.type) {
            CommunicationStateType.BatteryState.INSTANCE,
            CommunicationStateType.SocketInfo.INSTANCE,
            CommunicationStateType.AsicState.INSTANCE,
            CommunicationStateType.MTUSize.INSTANCE,
            CommunicationStateType.BondingRequired.INSTANCE,
            CommunicationStateType.DataCollectionState.INSTANCE -> true
            else -> false
        }
    }
}
