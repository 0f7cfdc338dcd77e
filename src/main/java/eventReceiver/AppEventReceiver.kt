/*
 * Receives link status messages for one communication session and routes them into the session's
 * model, the data store and the session logs. onStatus is the entry point. It runs each message in
 * the session manager's scope and drops it once the session is no longer registered. Otherwise it
 * hands the message to processEvent and then forwards BaseMessages to the model's handleEvent.
 * processEvent dispatches on the event class and message type to handle methods, most of which
 * subclasses override, and then appends a log entry to the session data for most event kinds. The
 * session manager and data store are injected through Koin, while the session handler belongs to
 * this receiver.
 */
package eventReceiver

import app.device.data.SensorInfoDataGroup
import com.google.gson.Gson
import com.dalvono.swallow.core.ui.BR
import com.dalvono.swallow.core.common.util.secondsSince2000
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.SensorHandOffState
import com.dalvono.swallow.core.models.communication.ServiceMode
import com.dalvono.swallow.core.models.communication.SessionContext
import com.dalvono.swallow.core.models.communication.StreamingMode
import com.dalvono.swallow.core.models.communication.event.RawDataEvent
import com.dalvono.swallow.core.models.communication.log.ConnectionEventLog
import com.dalvono.swallow.core.models.communication.log.DeviceEventLog
import com.dalvono.swallow.core.models.communication.log.ParameterDataLog
import com.dalvono.swallow.core.models.communication.log.RawDataLog
import com.dalvono.swallow.core.models.communication.log.ReceptionType
import app.communication.receiver.HubEventReceiver
import app.communication.receiver.SensorModeEventReceiver
import com.dalvono.swallow.core.models.logger.ConnectionLogEvent
import app.chart.scale.ConnectionState
import app.groups.ParameterGroup
import app.collection.update.DataStore
import app.event2.AlertViolationEvent
import app.event2.BareEvent
import app.event2.DataCollectionWaveformEvent
import app.event2.DeviceEvent
import app.event2.DeviceStatusEvent
import app.event2.DownloadDataCollectionEvent
import app.event2.EmptyEvent
import app.event2.PanicMessageEvent
import app.event2.ParameterDataEvent
import app.event2.ProtocolDataGroupEvent
import app.event2.VersionInfoEvent
import app.event2.WaveformDataEvent
import handler.SessionHandler
import device.ble.RawBytesHeader
import java.util.Calendar
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import ble.link.StatusListener
import app.comm.MetaStore
import messages.AckMessage
import messages.BaseMessage
import messages.ConnectionStateMessage
import messages.Message2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.comm.model.CommunicationSessionManager
import stkdata.STKSensorInfo
import health.data.ConfigurationDataGroup

/**
 * Each instance is bound to one session for its whole lifetime. The tag names the receiver in
 * debug output and, in live monitoring, is compared with the primary streaming mode name to decide
 * whether connection changes reach the model.
 */
abstract class AppEventReceiver(
    final override val session: CommunicationSession,
    private val tag: String
) : StatusListener, SessionContext, KoinComponent {
    /**
     * Named after the runtime subclass, so log lines from different receivers can be told apart.
     */
    protected val log = taggedLog(this::class.java.simpleName)

    // Subclasses reach these as sessionManager/dataStore (Kotlin) and getSessionManager()/getDataStore() (Java).
    protected val sessionManager: CommunicationSessionManager by inject()

    /**
     * Resolved lazily through Koin on first use, like sessionManager.
     */
    protected val dataStore: DataStore by inject()

    @JvmField
    protected val sessionHandler: SessionHandler = SessionHandler(session)

    /**
     * With CoroutineStart.UNDISPATCHED the body runs on the calling thread until its first
     * suspension, so processEvent runs before onStatus returns and events are handled in arrival
     * order; the thread name and id in the log show which thread delivered the message.
     */
    override fun onStatus(event: Message2) {
        sessionManager.scope.launch(start = CoroutineStart.UNDISPATCHED) {
            if (event is ProtocolDataGroupEvent) {
                log.debug(
                    "[${this@AppEventReceiver.tag} - ${session.sessionId}] Received Event ${event.type.name} - GROUP = ${event.dataGroup.group}" +
                            " - t_Name = ${Thread.currentThread().name} - t_ID = ${Thread.currentThread().id}"
                )
            } else {
                log.debug(
                    "[${this@AppEventReceiver.tag} - ${session.sessionId}] Received Event ${event.type.name} " +
                            "- t_Name = ${Thread.currentThread().name} - t_ID = ${Thread.currentThread().id}"
                )
            }

            // The session counts as active only while the manager still holds a model entry for
            // its id; events arriving after removal are logged and dropped without any processing.
            if (sessionManager.communicationModels.containsKey(session.sessionId)) {
                processEvent(event)
                // If findModel returns null here, the timestamp update and forwarding are both
                // skipped even though processEvent already ran.
                sessionManager.findModel(session.sessionId)?.also { model ->
                    if (event is DataCollectionWaveformEvent) {
                        // Only data collection waveform events refresh lastSeenTime, stored as
                        // seconds since 2000 for the current time.
                        val instance = Calendar.getInstance()
                        model.lastSeenTime = secondsSince2000(instance)
                    }

                    // Emission is launched in the model's own scope and is not awaited, so
                    // onStatus does not wait for listeners.
                    // The model's session flow carries BaseMessages; a bare Message2 (ProtocolDataGroupEvent)
                    // is only processed above.
                    if (event is BaseMessage) {
                        model.launch {
                            model.handleEvent(event)
                        }
                    }
                }
            } else {
                log.debug("[${this@AppEventReceiver.tag}] Ignoring event ${event.type.name} since ${session} is inactive")
            }
        }
    }

    /**
     * Acks go straight to the model; with no model for the session the ack is dropped.
     */
    protected open fun handleSensorEvent(event: AckMessage) {
        sessionManager.findModel(session.sessionId)?.onAckReceived(event)
    }

    /**
     * First logs the change to the module's event log, then decides whether the model's
     * connectionState takes the new state.
     */
    protected open fun handleConnectionEvent(event: ConnectionStateMessage) {
        log.debug("ConnectionEvent Received ${event.state}")
        val model = sessionManager.findModel(session.sessionId) ?: return
        (if (model.moduleId == ModuleID.HUB) {
            when (this@AppEventReceiver) {
                is SensorModeEventReceiver -> ConnectionLogEvent.SensorConnection(event.state)
                is HubEventReceiver -> ConnectionLogEvent.HubConnection(event.state)
                else -> ConnectionLogEvent.Connection(event.state)
            }

        } else {
            ConnectionLogEvent.Connection(event.state)
        }).let {
            // The log file postfix is the module type and the session's long id (as in the backfill log).
            model.module?.let { module ->
                sessionManager.moduleRepository.logEvent("${module.moduleType}_${model.session.getLongId()}", it)
            }
        }

        // In live monitoring with a hand-off state present, only the receiver whose tag equals the
        // primary streaming mode name updates connectionState, and receivers with any other tag
        // leave it unchanged. The elvis branch runs only when no hand-off state is found, because
        // a mismatched tag yields Unit, not null. Outside live monitoring the state is always
        // taken.
        if (CommunicationSessionManager.serviceMode == ServiceMode.LIVE_MONITORING) {
            (model.getState(CommunicationStateType.HandOffState.INSTANCE) as? CommunicationState.HandOffState)?.state?.let { handOffState ->
                if (handOffState.primaryStreamingMode.name ==
                    tag
                ) {
                    log.debug("Primary streaming mode changed")

                    model.connectionState = event.state

                    when (handOffState) {
                        // States 3A and 3B are only logged here; connectionState has already been
                        // set just above.
                        SensorHandOffState.STATE_3A, SensorHandOffState.STATE_3B
                        -> {
                            log.debug("SensorHandoffState: $handOffState, handling the state in ActiveSessionManager")
                        }
                        else -> {}
                    }
                }
            } ?: run { model.connectionState = event.state }
        } else {
            model.connectionState = event.state
        }
    }

    /**
     * Raw data events are stored as received raw logs and return without type dispatch or further
     * logging; every other event goes through the type switch and then the logging chain after it.
     */
    protected open fun processEvent(event: Message2) {
        when (event) {
            is RawDataEvent -> {
                sessionManager.getSessionData(session).add(RawDataLog(event.data, ReceptionType.RCV))
            }

            else -> {
                // Each cast assumes that the message type matches the event class; a mismatch
                // throws ClassCastException.
                when (event.type) {
                    Message2.MessageType.CONNECTION_STATE -> handleConnectionEvent(event as ConnectionStateMessage)
                    Message2.MessageType.PARAMETER_DATA -> handleParameterData(event as ParameterDataEvent)
                    Message2.MessageType.WAVEFORM_DATA -> handleDataChanged(event as WaveformDataEvent)
                    Message2.MessageType.DEVICE -> {
                        // The battery status sets the power mode first, then failure codes and
                        // system exceptions are passed to the session handler in that order.
                        val deviceEvent = (event as DeviceEvent)
                        deviceEvent.batteryStatus.let {
                            sessionHandler.updatePowerMode(it)
                        }
                        sessionHandler.updateFailureCodes(deviceEvent.boardFailureCodes, deviceEvent.sensorFailureCodes)
                        sessionHandler.handleSystemExceptions(deviceEvent.systemExceptions)
                    }

                    Message2.MessageType.ALERT_VIOLATION -> {
                        event as AlertViolationEvent
                    }

                    Message2.MessageType.ACK_RECEIVED -> {
                        handleSensorEvent(event as AckMessage)
                    }
                    Message2.MessageType.DATA_COLLECTION -> handleConfigChange(event as DataCollectionWaveformEvent)
                    Message2.MessageType.DEVICE_STATUS -> (event as DeviceStatusEvent).let {
                        // The sensor's battery status is the model's low battery state, as a DeviceEvent's power mode is
                        sessionManager.findModel(session.sessionId)?.updateState(CommunicationState.LowBattery(it.batteryStatus == app.event2.BatteryStatus.LOW_BATTERY))
                        // handleSensorStatus runs after the low battery update, even when the
                        // session has no model.
                        handleSensorStatus(it)
                    }
                    Message2.MessageType.PANIC_MESSAGE -> {
                        val panicEvent = event as PanicMessageEvent
                        // The panic text goes to the service log (ServiceLogger.logMessage).
                        sessionManager.findModel(session.sessionId)?.let {
                            // Logged only while the session still has a model; otherwise the panic
                            // text is dropped.
                            sessionManager.moduleRepository.logMessage(panicEvent.message)
                        }
                    }

                    Message2.MessageType.DOWNLOAD_DATA_COLLECTION -> {
                        handleReadingEvent(event as DownloadDataCollectionEvent)
                    }
                    // EmptyEvent (and BareEvent) carry no type.
                    null -> {}

                    Message2.MessageType.PROTOCOL_DATA_GROUP -> {
                        val groupEvent = event as ProtocolDataGroupEvent
                        // Only the sensor configuration group is acted on. The cast to
                        // ConfigurationDataGroup relies on that group carrying that class, and its
                        // optical measurements mode code becomes the session's monitoring mode.
                        if (groupEvent.dataGroup.group == ParameterGroup.GROUP_SENSOR_CONFIG) {
                            dataStore.updateMonitoringMode(
                                session.sessionId,
                                (groupEvent.dataGroup as ConfigurationDataGroup).opticalMeasurementsMode.code
                            )
                        }
                    }

                    Message2.MessageType.VERSION_INFO -> {
                        val versionInfoEvent = (event as VersionInfoEvent)
                        // The data store records the version info for every module before the
                        // header is built.
                        dataStore.updateProtocolEvent(session.sessionId, versionInfoEvent)

                        // The header JSON depends on the module: STK turns every sensor info field
                        // into a string, AIRSPO2 fills only the fields its data group has, and any
                        // other module, or no model at all (moduleId null), serialises the event
                        // data as it is.
                        val meta = when (sessionManager.findModel(session.sessionId)?.moduleId) {
                            ModuleID.STK -> {
                                (versionInfoEvent.data as  STKSensorInfo)
                                    .run {   RawBytesHeader(
                                        sensorSerialNumber.toString(),
                                        sensorBoardRevision.toString(),
                                        sensorHwVrsn.toString(),
                                        sensorPrtcolID.toString(),
                                        fwBuildNumber.toString(),
                                        fwVersion.toString(),
                                        maxBaudRate.toString(),
                                        productId.toString(),
                                        sensorType.toString(),
                                        sensorPrtcolRev.toString()
                                    ) }
                                    .let { Gson().toJson(it) }
                            }

                            ModuleID.AIRSPO2 -> {
                                (versionInfoEvent.data as  SensorInfoDataGroup)
                                    // Java constructor with a default mask: the seven fields not given are "0".
                                    .run {   RawBytesHeader(
                                        null, airBoardType.toString(), null, null, null,
                                        airFirmwareVersion, null, null, null,
                                        airHostComProtocolRevision.toString(), 477
                                    ) }
                                    .let { Gson().toJson(it) }
                            }
                            else-> {
                                Gson().toJson(versionInfoEvent.data)
                            }
                        }

                        // The header is stored on the session's meta entry even while writing is
                        // disabled, and written out only when enabled; with no entry for the
                        // session nothing happens.
                        MetaStore.find(session.sessionId)?.run {
                            header = meta
                            if (enabled)
                                writeHeader(meta)
                        }

                    }

                    else -> {}
                }

                // Runs after the type dispatch. Connection and parameter events get their own log
                // types, waveform, alert, device and bare events are never logged, and any other
                // BaseMessage becomes a device event log; a Message2 that is not a BaseMessage is
                // not logged at all.
                if (event is ConnectionStateMessage) {
                    sessionManager.getSessionData(session).add(ConnectionEventLog(event.state))
                } else if (event is ParameterDataEvent) {
                    sessionManager.getSessionData(session).add(ParameterDataLog("PARAM", event))
                } else {
                    if (event is WaveformDataEvent)
                        return
                    if (event is AlertViolationEvent)
                        return
                    if (event is DeviceEvent)
                        return
                    if (event is BareEvent)
                        return
                    if (event is BaseMessage) {
                        sessionManager.getSessionData(session).add(DeviceEventLog(event))

                    }
                }
            }
        }
    }

    /**
     * No-op hook for subclasses; parameter data is still logged by processEvent after this
     * returns.
     */
    protected open fun handleParameterData(event: ParameterDataEvent) {}

    /**
     * Copies each sample into the waveform state keyed by its metadata and notifies data binding.
     * Samples with no matching state are skipped, and a null sample list or a missing model does
     * nothing.
     */
    protected open fun handleDataChanged(event: WaveformDataEvent) {
        sessionManager.findModel(session.sessionId)?.let { model ->
            event.waveformSamples?.forEach { data ->
                model.waveformStates[data.metadata]?.also { waveformState ->
                    waveformState.waveform = data.waveform
                    // data binding property id
                    waveformState.notifyPropertyChanged(BR.waveformSample)
                }
            }
        }
    }

    /**
     * These default hooks do nothing, so events routed to them are only logged unless a subclass
     * overrides them.
     */
    protected open fun handleConfigChange(event: DataCollectionWaveformEvent) {}

    protected open fun handleSensorStatus(event: DeviceStatusEvent) {}

    protected open fun handleReadingEvent(event: DownloadDataCollectionEvent) {}
}
