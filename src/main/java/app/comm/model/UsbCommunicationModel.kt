package app.comm.model

import android.hardware.usb.UsbDevice
import app.chart.scale.ConnectionState
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import com.dalvono.swallow.core.models.communication.ConnectionLink
import device.ble.StreamingConfig
import kotlinx.coroutines.launch

/**
 * Communication model of a sensor on USB (iSpO2, iSpO2 Rx; CommunicationSessionManager): one
 * app-to-USB link, streamed in sensor mode like the BLE sensor. The USB device chosen at onboarding
 * (USBFindingFragment) gives the vendor id and serial saved with the session.
 */
class UsbCommunicationModel(session: CommunicationSession) : BaseCommunicationModel(session) {

    var usbDevice: UsbDevice? = null

    private var lastConnectionState = ConnectionState.IDLE

    override fun isReady() = lastConnectionState == ConnectionState.CONNECTED

    override fun getConnectionLinks(): Set<ConnectionLink> = setOf(ConnectionLink.AppToUSB.INSTANCE)

    override fun onStart() = synchronized(this) {
        setRequiredConnectionTags(setOf(StreamingConfig.SENSOR_MODE))
    }

    /** The session is active while the USB link is connected. */
    override fun startConnectionMonitoring() {
        resetJob?.cancel()
        resetJob = launch {
            connectionFlow.collect { (link, state) ->
                if (link is ConnectionLink.AppToUSB) {
                    if (state == ConnectionState.CONNECTED) activateSession() else deactivateSession()
                }
            }
        }
    }

    override fun updateConnection(connectionLink: ConnectionLink, state: ConnectionState) {
        super.updateConnection(connectionLink, state)
        if (connectionLink is ConnectionLink.AppToUSB) {
            lastConnectionState = state
        }
    }

    /** The serial number belongs to the saved USB info, not to the link: a reset keeps it. */
    override fun reset() {
        val serial = serialNumber
        super.reset()
        serialNumber = serial
    }

    /** The USB info (onboarding) is kept, saved with the session and restored (DeviceSessionManager, replaceSession). */
    override fun shouldStoreState(state: CommunicationState) = state.type == CommunicationStateType.UsbInfo.INSTANCE

    /** The device's serial number (UsbInfo) is the model's, as the saved module has it (MainActivityStateObserver). */
    override fun updateState(state: CommunicationState) {
        super.updateState(state)
        if (state is CommunicationState.UsbInfo) serialNumber = state.serialNumber
    }

    override fun saveState(map: MutableMap<String, String>) {
        val info = getState(CommunicationStateType.UsbInfo.INSTANCE) as? CommunicationState.UsbInfo ?: return
        map["UsbProductId"] = info.productId.toString()
        map["UsbVendorId"] = info.vendorId.toString()
        map["UsbManufacturer"] = info.manufactureName
        map["UsbVersion"] = info.version
        map["UsbSerialNumber"] = info.serialNumber
    }

    override fun restoreState(map: Map<String, String>) {
        updateState(CommunicationState.UsbInfo(map["UsbProductId"]?.toInt() ?: return, map["UsbVendorId"]?.toInt() ?: return,
            map["UsbManufacturer"] ?: "", map["UsbVersion"] ?: "", map["UsbSerialNumber"] ?: ""))
    }
}
