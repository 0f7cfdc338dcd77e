/*
 * Holds the shared state of one device's communication model: its session, module details,
 * connection-link states, features, stored states and waveform view models. Changes go out through
 * separate shared flows for properties, states, packets, connections and session messages. Each
 * emission runs in a coroutine launched on a single-thread slice of the IO pool, so emissions keep
 * the order in which they were launched. The service core calls startSession and
 * startCommunication. reset cancels every child coroutine of the model's job and clears the
 * session fields, and the model can then be started again.
 */
package app.comm.model

import device.ble.AlertSets

import ble.BleDeviceData


import com.dalvono.swallow.core.common.util.secondsSince2000
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import com.dalvono.swallow.core.models.communication.ConnectionLink
import com.dalvono.swallow.core.models.communication.Feature
import com.dalvono.swallow.core.models.communication.FeatureType
import com.dalvono.swallow.core.models.communication.Module
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.PacketData
import com.dalvono.swallow.core.models.communication.Property
import com.dalvono.swallow.core.models.communication.PropertyType
import com.dalvono.swallow.core.models.communication.ServiceMode

import app.chart.scale.ConnectionState

import app.collection.update.DataStore

import java.util.Calendar
import java.util.EnumMap
import java.util.EnumSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import app.log.TaggedLogger

import app.exception.MeasurementConfig

import messages.AckMessage
import messages.BaseMessage

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import kotlinx.coroutines.Dispatchers
import app.repository.subscribeToCommEventBus

import protocol.ProtocolSender

import device.protocol2.BatteryStatus
import status.BoardFailureCode
import device.protocol2.SensorFailureCode

import device.session.DeviceSessionManager
import app.repository.ModelStore

import time.TimeRange

import app.data.DeviceModel
import app.data.ExceptionId
import app.data.SignalType
import app.data.VitalParameter

import viewmodel.WaveformViewModel

/**
 * Subclasses must list their links in getConnectionLinks. The other hooks (onStart,
 * shouldStoreState, shouldEmitState, getSupportedFeatures, monitorLiveSession and others) default
 * to doing nothing, returning false, or returning an empty set.
 */
abstract class BaseCommunicationModel(@JvmField val session: CommunicationSession) :
    CoroutineScope, KoinComponent {

    @Volatile
    var sessionActive = false
    @JvmField
    var module: Module? = null
    var paused = false
    var stopped = false
    /**
     * Only a positive value lets updateConnection open an interrupted-collection range on
     * disconnect, so 0 stands for "never seen".
     */
    var lastSeenTime: Long = 0
    @JvmField
    var sessionData: BleDeviceData? = null
    @JvmField
    var moduleDetails: Module? = null
    @JvmField
    var serialNumber: String? = null
    @JvmField
    var firmwareVersion: String? = null
    // Set and cleared by HubCommunicationModel (hub info and reset).
    var moduleHardwareVersion: String? = null
    var isModuleReady = false
    var isModuleSynced = false
    var liveMonitorJob: Job? = null
    var resetJob: Job? = null

    /**
     * Holds only links that getConnectionLinks accepts, because updateConnection ignores the
     * others.
     */
    val connections = ConcurrentHashMap<ConnectionLink, ConnectionState>()
    val features = ConcurrentHashMap<FeatureType, Feature>()

    private val job = Job()
    /**
     * Logs any exception that escapes a coroutine launched from this scope, so a failed emission
     * does not go unreported.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        logger.delegate.error(null as String?, exception)
    }
    /**
     * One thread of the IO pool at a time: the model's coroutines start in the order they were launched, so the
     * messages reach the session flow as they came (the backfill's pages and readings in time order).
     */
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * Built again on each access, but always from the same job, so every launch here is a child of
     * that job and is reached by reset's cancelChildren.
     */
    override val coroutineContext: CoroutineContext
        get() = job
            .plus(dispatcher)
            .plus(exceptionHandler)

    /**
     * Has no replay and no buffer. If nothing is collecting, emit returns at once and the property
     * event is lost.
     */
    val propertyFlow = MutableSharedFlow<Property<BaseCommunicationModel>>()
    val states = ConcurrentHashMap<CommunicationStateType, CommunicationState>()

    val protocolSender: ProtocolSender by inject()

    protected val modelStore: ModelStore by inject()
    val deviceStore: DataStore by inject()

    private val sessionTimeStore: DeviceSessionManager<*> by lazy { get<DeviceSessionManager<*>>() }

    protected val logger: TaggedLogger = taggedLog(javaClass.simpleName)

    /*
     * Backing properties for communication flows.
     */
    protected val connectionFlow =
        MutableStateFlow<Pair<ConnectionLink, ConnectionState>>(ConnectionLink.Idle.INSTANCE to ConnectionState.IDLE)
    private val sessionFlowSource = MutableSharedFlow<Pair<CommunicationSession, BaseMessage>>()
    /**
     * Only a real change is forwarded. With the base hooks returning false, the resulting
     * RequiredConnectionTagState is neither stored nor emitted unless a subclass overrides
     * shouldStoreState or shouldEmitState.
     */
    var requiredTags: Set<String> = emptySet()
        set(value) {
            if (field != value) {
                field = value
                updateState(CommunicationState.RequiredConnectionTagState(value))
            }
        }
    private val stateFlow =
        MutableSharedFlow<Pair<CommunicationStateType, CommunicationState>>()
    protected val packetFlow = MutableSharedFlow<PacketData>()

    @JvmField
    var moduleId: ModuleID = ModuleID.HUB
    val exceptions: EnumSet<ExceptionId> = EnumSet.noneOf(ExceptionId::class.java)

    var connectionFlowState: ConnectionState = ConnectionState.IDLE
    val sensorFailures: EnumSet<SensorFailureCode> = EnumSet.noneOf(SensorFailureCode::class.java)
    val boardFailures: EnumSet<BoardFailureCode> = EnumSet.noneOf(BoardFailureCode::class.java)
    /** Interrupted data-collection range, closed on reconnect. */
    var connectedTime: TimeRange = TimeRange.EMPTY_TIME_RANGE
    val waveformStates = EnumMap<VitalParameter, WaveformViewModel>(VitalParameter::class.java)

    /**
     * The lazy read-only views let collectors subscribe without being able to emit into the
     * backing flows.
     */
    val connectionFlowStateValue: StateFlow<Pair<ConnectionLink, ConnectionState>> by lazy {
        connectionFlow.asStateFlow()
    }
    /** The model's messages, each with its session (CommEventBusSubscription, backfill). */
    val sessionFlow: SharedFlow<Pair<CommunicationSession, BaseMessage>> by lazy {
        sessionFlowSource.asSharedFlow()
    }

    /** Job of the session's message subscription (startSession); the service core cancels it. */
    var sessionJob: Job? = null

    /**
     * Started by the service's session core: connection monitoring (active / inactive session)
     * and the subscription through which the messages drive live values, recording and alarms.
     */
    fun startSession() {
        startConnectionMonitoring()
        sessionJob?.cancel()
        // The previous subscription is cancelled first, so calling startSession twice leaves one
        // subscription, not two.
        sessionJob = launch { subscribeToCommEventBus() }
    }

    /** Asks for the model's connections (onStart sets the required connection tags). */
    fun startCommunication() = onStart()

    /** Streaming tags (connection modes) this model needs now. */
    fun setRequiredConnectionTags(tags: Set<String>) {
        requiredTags = tags
    }

    /** True while the device link is up; models with several links override it. */
    open fun isReady(): Boolean = connectionState == ConnectionState.CONNECTED
    val propertyFlowState: SharedFlow<Property<BaseCommunicationModel>> by lazy { propertyFlow.asSharedFlow() }
    val stateFlowState: SharedFlow<Pair<CommunicationStateType, CommunicationState>> by lazy {
        stateFlow.asSharedFlow()
    }
    val packetFlowState: SharedFlow<PacketData> by lazy { packetFlow.asSharedFlow() }

    /** The sensor's battery status (SessionHandler.updatePowerMode); its alert statuses are the model's low battery state (PreConditionsChecker reads it). */
    var dataMode = BatteryStatus.NORMAL
        set(value) {
            field = value
            updateState(CommunicationState.LowBattery(AlertSets.BATTERY_ALERT_STATUSES.contains(value)))
        }

    var connectionState: ConnectionState = ConnectionState.IDLE
        set(value) {
            // Setting the same value again, such as IDLE to IDLE, produces no log line and no
            // CONNECTION_STATE event.
            if (field == value) return
            logger.i("ConnectionState changing from $field to $value")
            field = value
            onPropertyChange(PropertyType.CONNECTION_STATE)
        }

    // Every waveform the module supports starts with an empty state.
    init {
        // Because moduleId still holds its HUB default when this block runs, the first branch is
        // taken at construction, giving PLETH and SIQ states.
        val timer = UUID.randomUUID()
        val rainbow = SignalType.RAINBOW
        val waveforms = when (moduleId) {
            ModuleID.HUB,
            ModuleID.AIRSPO2,
            ModuleID.STK,
            ModuleID.ISPO2,
            ModuleID.ISPO2_RX,
            ModuleID.MIGHTYSAT,
            -> EnumSet.of(VitalParameter.PLETH, VitalParameter.SIQ)
            else -> EnumSet.noneOf(VitalParameter::class.java)
        }
        waveforms.forEach { waveformId ->
            val config = MeasurementConfig(
                null,
                waveformId,
                32,
                0.0,
                0,
                0,
                waveformId.minValue,
                waveformId.maxValue,
                -15434241,
                waveformId.group,
                0,
                null,
            )
            // Each state gets a fresh UUID timer shared by every waveform of this model,
            // DeviceModel.UNKNOWN and the RAINBOW signal type.
            waveformStates[waveformId] =
                WaveformViewModel(timer, DeviceModel.UNKNOWN, rainbow, config)
        }
    }

    open fun getState(type: CommunicationStateType): CommunicationState? {
        // Returns only states that updateState has stored; the base class stores ModuleState,
        // ModuleIDState and whatever shouldStoreState accepts.
        return states[type]
    }

    open fun isBusy(): Boolean {
        return false
    }

    open fun onPacketReceived(packet: PacketData) {}

    open fun onAckReceived(ack: AckMessage) {}

    /**
     * ModuleState is stored, and fires a MODULE property event, only when the module differs from
     * the current one. ModuleIDState is always stored but fires nothing. Any other state depends
     * on the two hooks. Its emission is launched rather than awaited, so the caller never
     * suspends, and the single-thread dispatcher keeps states in call order.
     */
    open fun updateState(state: CommunicationState) {
        when (state) {
            is CommunicationState.ModuleState -> {
                if (module != state.state) {
                    module = state.state
                    states[state.type] = state
                    onPropertyChange(PropertyType.MODULE)
                }
            }
            is CommunicationState.ModuleIDState -> {
                moduleId = state.state
                states[state.type] = state
            }
            else -> {
                if (shouldStoreState(state)) {
                    states[state.type] = state
                }
                if (shouldEmitState(state)) {
                    launch {
                        stateFlow.emit(state.type to state)
                    }
                }
            }
        }
    }

    /**
     * Worked example: with lastSeenTime 500 and DataCollection true, a remote disconnect sets
     * connectedTime to (500, -1). The next CONNECTED closes that range with the current seconds
     * since 2000, hands it to the session-time store and clears it. With lastSeenTime 0, no range
     * is opened.
     */
    open fun updateConnection(connectionLink: ConnectionLink, state: ConnectionState) {
        // Links outside getConnectionLinks() are dropped without updating the map or the
        // flow.
        if (getConnectionLinks().contains(connectionLink)) {
            connections[connectionLink] = state
            // connectionFlow is a StateFlow, so a repeat of an equal link-and-state pair does not
            // notify collectors again.
            connectionFlow.value = connectionLink to state
            if (state == ConnectionState.DISCONNECTED_MANUALLY || state == ConnectionState.DISCONNECTED_REMOTELY) {
                if (lastSeenTime > 0L) {
                    val dataCollection = getState(
                        CommunicationStateType.DataCollectionState.INSTANCE,
                    ) as? CommunicationState.DataCollection
                    // The interrupted collection is closed once the link is connected again.
                    if (dataCollection?.value ?: false) {
                        connectedTime = TimeRange(lastSeenTime, -1L)
                    }
                }
            } else if (state == ConnectionState.CONNECTED && connectedTime != TimeRange.EMPTY_TIME_RANGE) {
                connectedTime = TimeRange(connectedTime.start, secondsSince2000(Calendar.getInstance()))
                // sessionTimeStore is resolved through Koin on first use, which only happens on
                // this reconnect path.
                sessionTimeStore.updateDeviceSessionKey(
                    session = session,
                    time = connectedTime,
                )
                connectedTime = TimeRange.EMPTY_TIME_RANGE
            }
        }
    }

    open fun shouldStoreState(state: CommunicationState): Boolean {
        return false
    }

    open fun shouldEmitState(state: CommunicationState): Boolean {
        return false
    }

    open fun sendCommand(
        list: List<String>,
        command: List<String>,
    ) {
        // Commands are addressed by this session's id, so a model only reaches its own device.
        protocolSender.send(session.sessionId, list, command)
    }

    open fun onStart() {
    }

    open fun addFeature(feature: Feature) {
        // Features outside getSupportedFeatures() are dropped; with the default empty set none are
        // kept.
        if (getSupportedFeatures().contains(feature.type)) {
            features[feature.type] = feature
        }
    }

    open fun getSupportedFeatures(): Set<FeatureType> {
        return emptySet()
    }

    abstract fun getConnectionLinks(): Set<ConnectionLink>

    /**
     * Returns the launched Job, so a caller can join it when it needs the property event to have
     * been emitted.
     */
    fun onPropertyChange(propertyType: PropertyType): Job {
        return launch {
            propertyFlow.emit(Property(propertyType, this@BaseCommunicationModel))
        }
    }

    /**
     * Pairs each message with this model's session before it reaches sessionFlow. Collectors then
     * see the source session without extra lookups.
     */
    fun handleEvent(event: BaseMessage) {
        launch {
            sessionFlowSource.emit(session to event)
        }
    }

    open fun reset() {
        logger.i("$session Reset called")

        // Goes through the setter, so clearing the tags emits RequiredConnectionTagState only if
        // tags were set.
        requiredTags = emptySet()

        stopped = false
        paused = false

        module = null
        connectedTime = TimeRange.EMPTY_TIME_RANGE
        serialNumber = null
        moduleDetails = null
        firmwareVersion = null

        // This clears sessionActive and stops the live monitor before the remaining jobs are
        // cancelled.
        deactivateSession()

        resetJob?.cancel(null)
        resetJob = null

        // Cancelling job's children cancels every coroutine launched from this scope, including the live
        // monitor and queued emissions; the model stays usable (a service mode change resets and restarts it).
        job.cancelChildren()
    }

    open fun resetToIdle() {
        // Goes through the connectionState setter, so a CONNECTION_STATE event fires only when the
        // state was not already IDLE.
        connectionState = ConnectionState.IDLE

        exceptions.clear()

        val normal = BatteryStatus.NORMAL
        // dataMode is reassigned only when it differs, which avoids pushing a redundant
        // LowBattery(false) state.
        if (dataMode != normal) {
            AlertSets.BATTERY_ALERT_STATUSES.contains(normal)
            dataMode = normal
        }
    }

    open fun restoreState(map: Map<String, String>) {
    }

    open fun saveState(map: MutableMap<String, String>) {
    }

    /** CommunicationSessionManager passes every service mode change to each model. */
    open fun setServiceMode(mode: ServiceMode) {
        onPropertyChange(PropertyType.SERVICE_MODE_CHANGED)
    }

    /** The manager's flag subject asks each model to announce its service mode again. */
    open fun submitServiceModeChange() {
        onPropertyChange(PropertyType.SERVICE_MODE_CHANGED)
    }

    open fun refresh() {
    }

    fun activateSession() {
        // Calling this again while active does nothing, so a second call neither restarts the
        // monitor nor emits again.
        if (sessionActive) return

        // The live monitor runs only in LIVE_MONITORING mode. In other modes the session is still
        // marked active, but no monitor coroutine is launched.
        if (CommunicationSessionManager.serviceMode == ServiceMode.LIVE_MONITORING) {
            // Any earlier monitor is cancelled before the new one starts, so at most one runs.
            liveMonitorJob?.cancel(null)
            liveMonitorJob = launch {
                monitorLiveSession()
            }
        }
        sessionActive = true
        onPropertyChange(PropertyType.SESSION_ACTIVE_STATE_CHANGED)
    }

    /**
     * Has no early return, so it emits SESSION_ACTIVE_STATE_CHANGED even when the session was
     * already inactive, as happens on every reset.
     */
    fun deactivateSession() {
        liveMonitorJob?.cancel()
        liveMonitorJob = null
        sessionActive = false
        onPropertyChange(PropertyType.SESSION_ACTIVE_STATE_CHANGED)
    }

    protected open suspend fun monitorLiveSession() {
    }

    /** Watches the connection links (subclasses: activate / deactivate the session). */
    open fun startConnectionMonitoring() {
    }
}
