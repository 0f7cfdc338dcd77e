/*
 * Drives a hand-off state machine for a hub session in live monitoring mode, choosing among
 * STATE_0, STATE_1, STATE_2, STATE_3A and STATE_3B from the app-to-hub, app-to-sensor and
 * app-to-cloud link states, network availability and the paired sensor info the hub reports. Link,
 * feature and state callbacks from the base model update private fields and call
 * startStateTransitionProcess. That method waits three seconds and then runs evaluateHandOffState
 * once on the latest values. Some transitions are deferred through a 15-second job instead of
 * being applied at once. Applying a state sends its required connection tags and a HandOffState
 * update. Transitions made through updateState also fire a property change when the primary
 * streaming mode differs from the previous state's.
 */
package app.comm.model

import app.chart.scale.ConnectionState
import app.device.data.HubFirmwareDataGroup
import app.device.data.HubPairedSensorInfoDataGroup
import com.dalvono.swallow.core.common.util.isValidMacAddress
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.ConnectionLink
import com.dalvono.swallow.core.models.communication.Feature
import com.dalvono.swallow.core.models.communication.FeatureType
import com.dalvono.swallow.core.models.communication.PacketData
import com.dalvono.swallow.core.models.communication.PropertyType
import com.dalvono.swallow.core.models.communication.SensorHandOffState
import com.dalvono.swallow.core.models.communication.SensorHandOffState.STATE_0
import com.dalvono.swallow.core.models.communication.SensorHandOffState.STATE_1
import com.dalvono.swallow.core.models.communication.SensorHandOffState.STATE_2
import com.dalvono.swallow.core.models.communication.SensorHandOffState.STATE_3A
import com.dalvono.swallow.core.models.communication.SensorHandOffState.STATE_3B
import com.dalvono.swallow.core.models.communication.ServiceMode
import com.dalvono.swallow.core.models.communication.StreamingMode
import device.ble.StreamingConfig
import device.session.DeviceSessionManager
import org.koin.core.component.get
import device.protocol2.SensorConnectionState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import messages.AckMessage
import java.util.EnumSet
import java.util.concurrent.TimeUnit

/**
 * This class contains the state machine definition and head strap connection properties and connections
 * It also handles specific properties and state updates
 *
 */
internal open class HubCommunicationModel(session: CommunicationSession) : BaseCommunicationModel(session) {

    /**
     * Non-null while a delayed evaluation is pending; startStateTransitionProcess returns early
     * while it is set, so several changes within the wait collapse into one evaluation.
     */
    private var stateTransitionJob: Job? = null
    /**
     * Holds the job that applies a deferred hand-off state after 15 seconds; updateState and
     * resetStateMachine cancel it, and each new startBLEScanDelayed call replaces it.
     */
    private var bleScanJob: Job? = null
    /**
     * Set, kept or cleared from the ordinal of each new app-to-cloud state; STATE_1 evaluation
     * reads it together with DISCONNECTED_MANUALLY to treat the cloud as unreachable.
     */
    private var cloudRetrying: Boolean = false
    private var publisherRetrying: Boolean = false
    /**
     * Null until the hub reports paired sensor info, and again after reset; hasPairedSensor lets
     * null pass its state check, so only the module MAC then decides.
     */
    private var sensorConnectionState: SensorConnectionState? = null

    /**
     * Starts true, so STATE_0 can move to STATE_2 before any network feature is reported.
     */
    private var networkAvailable: Boolean = true
    /**
     * Value of networkAvailable at the last setHandOffState call; a difference from
     * networkAvailable lets the same hand-off state be applied again.
     */
    private var previousNetworkAvailable = true
    /**
     * Triggers of the last transition applied through updateState, kept for logging;
     * resetStateMachine clears them.
     */
    private var stateTriggers: EnumSet<StateTrigger> = EnumSet.noneOf(StateTrigger::class.java)

    /**
     * State held before the last setHandOffState call, compared in updateState to detect a change
     * of primary streaming mode.
     */
    private var previousHandOffState = STATE_0
    private var handOffState: SensorHandOffState = STATE_0

    private var sensorIdentifier: String = ""
    /**
     * -1 is the starting and reset value, and it lies inside the window checked by
     * isSensorInRange.
     */
    private var sensorBleRssi: Int = -1
    private var hubFirmwareInfo: HubFirmwareDataGroup? = null
    private var pairedSensorInfo: HubPairedSensorInfoDataGroup? = null

    /**
     * Per-link states fed by updateConnection; only changes are stored, and the sensor, hub and
     * cloud ones schedule an evaluation while the publisher one does not.
     */
    private var appToSensorState: ConnectionState = ConnectionState.IDLE
    private var appToHubState: ConnectionState = ConnectionState.IDLE
    private var appToCloudState: ConnectionState = ConnectionState.IDLE
    private var appToCloudPublisherState: ConnectionState = ConnectionState.IDLE

    /**
     * In DEVICE_CONFIGURATION mode only the hub-mode tag is requested; in LIVE_MONITORING the tags
     * come from the current hand-off state, and any other service mode sets no tags at all.
     */
    open fun sendRequiredProperties() {
        synchronized(this) {

            if (CommunicationSessionManager.serviceMode == ServiceMode.DEVICE_CONFIGURATION) {
                setRequiredConnectionTags(setOf(StreamingConfig.HUB_MODE))
            } else if (CommunicationSessionManager.serviceMode == ServiceMode.LIVE_MONITORING) {
                setRequiredConnectionTags(handOffState.getRequiredConnectionsForState())
            }
        }
    }

    /**
     * True only when the module holds a non-empty paired MAC and the hub has not reported
     * SENSOR_UNCONFIGURED; a null module gives false.
     */
    private fun hasPairedSensor(): Boolean {
        return sensorConnectionState != SensorConnectionState.SENSOR_UNCONFIGURED && module?.pairedSensorMac?.isNotEmpty() == true
    }

    /**
     * Example: an RSSI of -45 or 0 counts as in range and -60 does not, unless the hub reports the
     * sensor as CONNECTED, which counts as in range at any RSSI.
     */
    private fun isSensorInRange(): Boolean =
        (sensorBleRssi in -59..0) || sensorConnectionState == SensorConnectionState.CONNECTED

    /** Cancels pending jobs and returns the state machine to STATE_0 */

    private fun resetStateMachine() {
        logger.debug("$session Resetting State Machine")
        // Cancelling both jobs first stops a pending evaluation or delayed scan from moving the
        // machine out of STATE_0 right after the reset.
        stateTransitionJob?.cancel()
        stateTransitionJob = null

        bleScanJob?.cancel()
        bleScanJob = null

        // setHandOffState does nothing when already in STATE_0 with an unchanged network flag;
        // otherwise it calls sendRequiredProperties and emits a HandOffState update.
        setHandOffState(STATE_0)
        stateTriggers.clear()

    }

    /**
     * Only a changed state is stored and logged with the toString snapshot before a debounced
     * evaluation is scheduled.
     */
    open fun setAppToSensorState(state: ConnectionState) {
        if (appToSensorState == state) {
            return
        }
        logger.debug("$session appToSensorConnectionState changing from $appToSensorState to $state")
        appToSensorState = state
        logger.debug("$this")
        startStateTransitionProcess()
    }

    private fun setHandOffState(newState: SensorHandOffState) {
        val oldState = handOffState
        // The same state is re-applied when network availability changed since the last call, so a
        // network change alone still produces a fresh HandOffState update.
        if (oldState == newState && networkAvailable == previousNetworkAvailable) return

        // Both snapshots are taken before handOffState changes, so updateState can compare the old
        // and new primary streaming modes afterwards.
        previousNetworkAvailable = networkAvailable
        previousHandOffState = oldState
        logger.debug(
            "SensorHandOffState changing from [" + handOffState + "] to [" + newState +
                    "] -- CurrentEvents = [" + stateTriggers + "]"
        )

        handOffState = newState
        // handOffState already holds the new value here, so the tags sent match the state
        // published on the next line.
        sendRequiredProperties()
        updateState(CommunicationState.HandOffState(newState))

    }

    private fun setPairedSensorInfo(info: HubPairedSensorInfoDataGroup?) {
        // Equal info is ignored, so the MAC, the sensor fields and the property change are all
        // left untouched.
        if (pairedSensorInfo == info) return

        pairedSensorInfo = info

        // The module MAC is overwritten only when the reported MAC differs and passes
        // isValidMacAddress; otherwise the value is logged and the old MAC kept.
        if (info?.pairedSensorMac != module?.pairedSensorMac) {
            val mac = pairedSensorInfo?.pairedSensorMac
            if (!mac.isValidMacAddress()) {
                logger.debug("Invalid MAC Address $mac")
            } else {
                module?.pairedSensorMac = pairedSensorInfo?.pairedSensorMac
            }
        }

        // Null info, as passed by resetToIdle, skips these setters, so sensor state, identifier
        // and RSSI keep their values until reset clears them.
        info?.let {
            setSensorConnectionState(it.hubSensorConnectionState)
            setPairedSensorIdentifier(it.pairedSensorMac ?: "")
            setPairedSensorRssi(it.sensorRssi.toInt())
        }

        // Fires for every change of info, including a change to null.
        onPropertyChange(PropertyType.HUB_PAIRED_SENSOR_INFO_RECEIVED)
    }

    /**
     * reset passes null; that clears the field without updating the hub-to-sensor link but still
     * schedules an evaluation.
     */
    private fun setSensorConnectionState(state: SensorConnectionState?) {
        if (sensorConnectionState == state) return

        logger.debug("SensorConnectionState changing from $sensorConnectionState to $state)")
        sensorConnectionState = state

        state?.run {
            // Maps the hub's sensor state onto the HubToSensor link: SCANNING_FOR_SENSOR becomes
            // CONNECTING, CONNECTED and RECONNECTING carry over, and unconfigured, disconnected
            // and faulted all become DISCONNECTED_REMOTELY.
            updateConnection(
                ConnectionLink.HubToSensor.INSTANCE, when (state) {
                    SensorConnectionState.SENSOR_UNCONFIGURED -> ConnectionState.DISCONNECTED_REMOTELY
                    SensorConnectionState.SCANNING_FOR_SENSOR -> ConnectionState.CONNECTING
                    SensorConnectionState.DISCONNECTED -> ConnectionState.DISCONNECTED_REMOTELY
                    SensorConnectionState.RECONNECTING -> ConnectionState.RECONNECTING
                    SensorConnectionState.CONNECTED -> ConnectionState.CONNECTED
                    SensorConnectionState.SENSOR_FAULT -> ConnectionState.DISCONNECTED_REMOTELY
                }
            )
        }
        // Runs even for a null state; in LIVE_MONITORING mode this schedules the three-second
        // evaluation unless one is already pending.
        startStateTransitionProcess()
    }

    /**
     * Every change is stored; in other streaming modes the new value waits until an evaluation
     * triggered by some other change reads it.
     */
    private fun setPairedSensorRssi(rssi: Int) {
        if (sensorBleRssi == rssi) return

        logger.debug("PairedSensorBLERSSI changing from $sensorBleRssi to $rssi)")
        sensorBleRssi = rssi

        //Only re-evaluate the state while the sensor is the primary streaming source
        if (handOffState.primaryStreamingMode == StreamingMode.SENSOR) {
            startStateTransitionProcess()
        }
    }

    private fun setPairedSensorIdentifier(identifier: String) {
        // The identifier is only logged and printed by toString; no transition logic reads it.
        if (sensorIdentifier == identifier) return

        logger.debug("PairedSensorIdentifier changing from $sensorIdentifier to $identifier)")
        sensorIdentifier = identifier
    }

    /**
     * Defers applying state with triggers by 15 seconds; the machine keeps its current state
     * meanwhile, and any updateState or resetStateMachine call before then cancels this job.
     */
    private fun startBLEScanDelayed(state: SensorHandOffState, triggers: EnumSet<StateTrigger>) {
        // Cancelling the earlier delayed scan leaves only the latest deferred target pending.
        bleScanJob?.cancel()
        bleScanJob = launch {

            // Double confirm we were not cancelled, and then wait for the 15 seconds
            if (!isActive) {
                bleScanJob = null
                return@launch
            }

            delay(TimeUnit.SECONDS.toMillis(15))

            while (true) {
                logger.debug("$session Firing delayed scan update")
                // Applies the deferred state through the same path as an immediate transition,
                // with the triggers captured when the job was created.
                updateState(state, triggers)

                if (isActive) {
                    // Again, double-confirm we were not cancelled, then wait before looping again
                    delay(TimeUnit.SECONDS.toMillis(15))
                } else {
                    bleScanJob = null
                    break
                }
            }
        }
    }

    private fun startStateTransitionProcess() {
        if (stateTransitionJob != null) return
        // Outside LIVE_MONITORING no evaluation is scheduled, so link and network changes are only
        // recorded.
        if (CommunicationSessionManager.serviceMode != ServiceMode.LIVE_MONITORING) return
        // Initial 3-second delay before evaluating the hand-off state
        stateTransitionJob = launch {
            // Changes arriving during this wait are absorbed, since stateTransitionJob is still
            // set, and the evaluation reads their latest values.
            delay(TimeUnit.SECONDS.toMillis(3))
            evaluateHandOffState()

            // Cleared before the network check, so the next recorded change can schedule a new
            // evaluation.
            stateTransitionJob = null

            // With no network, landing in STATE_3B queues a delayed move to STATE_3A with
            // NETWORK_UNAVAILABLE; this replaces any delayed scan the evaluation itself queued.
            if (!networkAvailable && handOffState == STATE_3B) {
                startBLEScanDelayed(STATE_3A, EnumSet.of(StateTrigger.NETWORK_UNAVAILABLE))
            }
            logger.debug("$session State Transition has been completed, newState = $handOffState")
        }
    }

    private fun updateState(state: SensorHandOffState, triggers: EnumSet<StateTrigger>) {
        // The same monitor is re-entered by sendRequiredProperties through setHandOffState, so
        // state, triggers and tags change together.
        synchronized(this) {
            // Any deferred transition is dropped, even when the condition below applies nothing.
            bleScanJob?.cancel()
            bleScanJob = null

            /* the same state is applied again when the network availability has changed */
            if (handOffState != state || networkAvailable != previousNetworkAvailable) {

                // Triggers are replaced only on an actual transition, so a repeated call with the
                // same state and network keeps the earlier triggers.
                stateTriggers.clear()
                stateTriggers.addAll(triggers)
                setHandOffState(state)

                logger.debug("$session - Update State called - previous: [$previousHandOffState ${previousHandOffState.primaryStreamingMode}], current: [$handOffState ${handOffState.primaryStreamingMode}]")
                // Only a change of primary streaming mode is announced; moving between two states
                // with the same mode fires nothing.
                if (previousHandOffState.primaryStreamingMode != handOffState.primaryStreamingMode) {
                    onPropertyChange(PropertyType.SENSOR_HAND_OFF_PRIMARY_STREAMING_STATE_CHANGED)
                }

            }
        }
    }

    /**
     * The payload is matched by fixed ordinal positions, not by its constants, so inserting or
     * reordering constants in that enum changes which property fires; a null payload or any other
     * ordinal is only logged.
     */
    override fun onAckReceived(ack: AckMessage) {
        // Request types are matched by their position in the request type enum
        when (ack.payload?.ordinal) {
            27 -> onPropertyChange(PropertyType.ACK_CLEARED_BROKER)
            28 -> onPropertyChange(PropertyType.ACK_CONFIGURED_BROKER_URI)
            29 -> onPropertyChange(PropertyType.ACK_CONFIGURED_BROKER_TOPIC_PREFIX)
            24 -> onPropertyChange(PropertyType.ACK_CONFIGURED_WIFI)
            36 -> onPropertyChange(PropertyType.ACK_CONFIGURED_CLOUD_PASSWORD)
            43 -> onPropertyChange(PropertyType.SENSOR_ACKED)
            42 -> onPropertyChange(PropertyType.SENSOR_SUSPENDED)
            40 -> onPropertyChange(PropertyType.HUB_ACKED)
            39 -> onPropertyChange(PropertyType.HUB_SUSPENDED)
            else -> logger.warn("Unsupported ack received for requestType  ${ack.payload}")
        }
    }

    /**
     * True while either direct link is connected; the cloud links do not count.
     */
    override fun isReady(): Boolean = (appToHubState == ConnectionState.CONNECTED) or (appToSensorState == ConnectionState.CONNECTED)

    override fun updateState(state: CommunicationState) {
        // Base handling runs first; the hub info cases below then update the local copies.
        super.updateState(state)

        when (state) {
            is CommunicationState.HubFirmwareInfoState -> {
                val newFirmwareHubInfo = state.state
                // Repeated identical firmware info does not refire HUB_INFO_RECEIVED.
                if (hubFirmwareInfo != newFirmwareHubInfo) {
                    hubFirmwareInfo = newFirmwareHubInfo
                    onPropertyChange(PropertyType.HUB_INFO_RECEIVED)
                }
            }

            is CommunicationState.HubPairedSensorInfoState -> {
                // setPairedSensorInfo may also update the module MAC and schedule an evaluation
                // through the sensor setters.
                setPairedSensorInfo(state.state)
            }
            else -> {}
        }
    }

    override fun updateConnection(connectionLink: ConnectionLink, state: ConnectionState) {
        // The base class sees every link change before the local fields below are updated.
        super.updateConnection(connectionLink, state)
        when (connectionLink) {
            is ConnectionLink.AppToSensor -> {
                setAppToSensorState(state)
            }

            is ConnectionLink.AppToHub -> {
                // Only a change is logged, stored and followed by a debounced evaluation.
                if (appToHubState != state) {
                    logger.debug("$session appToHubConnectionState changing from $appToHubState to $state")
                    appToHubState = state
                    logger.debug("$this")
                    startStateTransitionProcess()
                }
            }

            is ConnectionLink.HubToSensor -> {
                //No-op
            }

            is ConnectionLink.AppToCloud -> {
                // This return exits updateConnection, which has nothing after this when.
                if (appToCloudState == state) return
                logger.debug("$session appToCloudConnectionState changing from $appToCloudState to $state")
                appToCloudState = state
                logger.debug("$this")
                // Retry flag follows the position of the new state in the connection state enum
                cloudRetrying = when (appToCloudState.ordinal) {
                    4, 7, 8 -> true
                    1, 6 -> cloudRetrying
                    else -> false
                }

                startStateTransitionProcess()
            }

            is ConnectionLink.HubToCloud -> {
                //No-op
            }

            is ConnectionLink.AppToPublisher -> {
                // Publisher changes only update the stored state and its retry flag and never
                // schedule an evaluation.
                if (appToCloudPublisherState == state) return

                logger.debug("$session appToCloudMQTTPublisherConnectionState changing from $appToCloudPublisherState to $state")
                appToCloudPublisherState = state

                // Retry flag follows the position of the new state in the connection state enum
                publisherRetrying = when (appToCloudPublisherState.ordinal) {
                    4, 7, 8 -> true
                    1, 6 -> publisherRetrying
                    else -> false
                }
            }

            else -> {
                //No-op
            }
        }
    }

    override fun addFeature(feature: Feature) {
        super.addFeature(feature)
        when (feature) {
            is Feature.Network -> {
                // Only a change schedules an evaluation, which may then re-apply the current state
                // because setHandOffState compares against previousNetworkAvailable.
                val isAvailable = feature.availability.isUsable()
                if (networkAvailable != isAvailable) {
                    logger.debug("Network status changing from $networkAvailable to $isAvailable")
                    networkAvailable = isAvailable

                    startStateTransitionProcess()
                }
            }

            else -> {
                //No-op
            }
        }
    }

    override fun onPacketReceived(packet: PacketData) {
        //Emit packets only when connected to the sensor and not to the hub
        if (appToHubState != ConnectionState.CONNECTED && appToSensorState == ConnectionState.CONNECTED) {
            // emit suspends, so it is called from a launched coroutine and this callback does not
            // wait for collectors.
            launch {
                packetFlow.emit(packet)
            }
        }
    }


    /** Resets the state machine, evaluates the hand-off state and sends the required properties */
    override fun onStart() {
        // After the reset the machine is in STATE_0 and is evaluated at once, without the
        // three-second wait; the tags are then sent even when evaluation left the state unchanged
        // or the mode is not LIVE_MONITORING.
        resetStateMachine()
        evaluateHandOffState()
        sendRequiredProperties()
    }

    override fun reset() {
        super.reset()
        logger.debug("$session Reset called")
        cloudRetrying = false
        // These setters can schedule an evaluation; resetStateMachine at the end cancels it.
        setSensorConnectionState(null)
        setPairedSensorIdentifier("")
        setPairedSensorRssi(-1)
        isModuleReady = false
        isModuleSynced = false
        // module is cleared before resetToIdle, so setPairedSensorInfo(null) sees both MACs as
        // null and leaves the module alone.
        module = null
        serialNumber = null
        firmwareVersion = null
        moduleHardwareVersion = null
        moduleDetails = null
        resetToIdle()
        // Runs last, so jobs launched by the setters above are cancelled and the state ends at
        // STATE_0.
        resetStateMachine()

    }


    override fun resetToIdle() {
        super.resetToIdle()
        // HUB_INFO_RECEIVED fires only if firmware info was present, here signalling its removal.
        hubFirmwareInfo?.let {
            hubFirmwareInfo = null
            onPropertyChange(PropertyType.HUB_INFO_RECEIVED)
        }
        // Also fires HUB_PAIRED_SENSOR_INFO_RECEIVED when paired info was present.
        setPairedSensorInfo(null)
    }

    override fun shouldEmitState(state: CommunicationState): Boolean {
        // The two hub info states are stored and not emitted; every other state is emitted and not
        // stored, as shouldStoreState is the exact opposite test.
        return state !is CommunicationState.HubFirmwareInfoState && state !is CommunicationState.HubPairedSensorInfoState
    }

    override fun shouldStoreState(state: CommunicationState): Boolean {
        return state is CommunicationState.HubFirmwareInfoState || state is CommunicationState.HubPairedSensorInfoState
    }

    /** For developers to quickly get a log of where this session sits in the current state machine */
    override fun toString(): String {
        // The $this log lines in the link setters use this to print a full snapshot at each
        // change.
        return "$session App:[NetworkAvailable:$networkAvailable, AppToCloudStreamingBroker:$appToCloudState, " +
                "AppToHub:$appToHubState, AppToSensor:$appToSensorState, " +
                "AppToCloudPublisher:$appToCloudPublisherState " +
                "ServiceMode:${CommunicationSessionManager.serviceMode}]  Hub:[ HubToSensor:$sensorConnectionState, SensorIdentifier:$sensorIdentifier, SensorBleRSSI:$sensorBleRssi]"
    }

    /** Monitors connection changes to set the active / inactive state of this session */
    override fun startConnectionMonitoring() {

        // The previous collector is cancelled so only one collects connectionFlow after each
        // start.
        resetJob?.cancel()
        resetJob = launch {
            connectionFlow.collect(
                ConnectionLinkFilter(FlowCollector { (_, state) ->

                    when (state) {
                        // A CONNECTED event activates the session.
                        ConnectionState.CONNECTED -> {
                            activateSession()
                        }
                        else -> {
                            // Don't deactivate while still connected to Hub or Sensor
                            if (appToHubState != ConnectionState.CONNECTED && appToSensorState != ConnectionState.CONNECTED) {
                                deactivateSession()
                            }
                        }
                    }

                    //In live monitor mode we want to cache these states
                    if (CommunicationSessionManager.serviceMode == ServiceMode.LIVE_MONITORING &&
                        setOf(
                            ConnectionState.CONNECTED,
                            ConnectionState.DISCONNECTED_REMOTELY,
                            ConnectionState.DISCONNECTED_MANUALLY,
                            ConnectionState.TIMEOUT
                        ).contains(state)
                    ) {
                        // The session manager is resolved from Koin on each matching event and
                        // asked to save the active sessions.
                        get<DeviceSessionManager<*>>().saveActiveSessions(session)
                    }

                })
            )

        }
    }

    /**
     * HubToSensor and HubToCloud changes reach only the base class, since updateConnection ignores
     * them here.
     */
    override fun getConnectionLinks(): Set<ConnectionLink> = setOf(
        ConnectionLink.AppToSensor.INSTANCE,
        ConnectionLink.AppToHub.INSTANCE,
        ConnectionLink.HubToSensor.INSTANCE,
        ConnectionLink.AppToCloud.INSTANCE,
        ConnectionLink.HubToCloud.INSTANCE,
        ConnectionLink.AppToPublisher.INSTANCE
    )

    /**
     * Only network features are declared, matching the single case handled in addFeature.
     */
    override fun getSupportedFeatures(): Set<FeatureType.Network> = setOf(FeatureType.Network.INSTANCE)

    /** Works out the next hand-off state from the current connection, network and paired sensor info */
    internal fun evaluateHandOffState() {

        //bound to live monitoring

        if (CommunicationSessionManager.serviceMode != ServiceMode.LIVE_MONITORING) return

        // Starting from the current state means a branch that sets nothing makes updateState
        // compare equal states, which applies nothing unless network availability changed.
        var newState = handOffState
        val triggers = EnumSet.noneOf(StateTrigger::class.java)

        when (handOffState) {
            // Example: with network the machine goes to STATE_2 with HUB_DISCONNECTED_FROM_CLOUD;
            // with no network but a paired sensor it goes to STATE_2 with NETWORK_UNAVAILABLE;
            // with neither it stays in STATE_0.
            STATE_0 -> {
                if (networkAvailable) {
                    newState = STATE_2
                    triggers.add(StateTrigger.HUB_DISCONNECTED_FROM_CLOUD)
                } else if (hasPairedSensor()) {
                    newState = STATE_2
                    triggers.add(StateTrigger.NETWORK_UNAVAILABLE)
                    logger.debug("$session No network available, switching to state 2")
                } else {
                    // No transition here; a later network or sensor change schedules another
                    // evaluation.
                    logger.error("$session No network available and No Sensor has been configured stuck in state 0")
                }
            }

            // Within this class STATE_1 is entered only from STATE_2, when the hub link drops with
            // no paired sensor.
            STATE_1 -> {
                // if network goes out, simply switch to state 2.
                if (!networkAvailable) {
                    newState = STATE_2
                    triggers.add(StateTrigger.NETWORK_UNAVAILABLE)

                } else {
                    // If network is available, first check if the app is unable to reach cloud.
                    // If this is true, switch to state 2.

                    val cloudRetriesDetected = cloudRetrying && (appToCloudState == ConnectionState.DISCONNECTED_MANUALLY)
                    // Example: CONNECTING or TIMEOUT counts as unreachable, DISCONNECTED_MANUALLY
                    // counts only while cloudRetrying is set, and CONNECTED counts as reachable.
                    val unableToConnectToCloud = cloudRetriesDetected || when (appToCloudState) {
                        ConnectionState.DISCONNECTED_REMOTELY,
                        ConnectionState.FAILED_MAX_ATTEMPTS_REACHED,
                        ConnectionState.RECONNECTING,
                        ConnectionState.CONNECTING,
                        ConnectionState.TIMEOUT -> true

                        else -> false
                    }

                    when {
                        // Cloud unreachability takes precedence over the sensor checks; with a
                        // reachable cloud and no paired sensor the state stays STATE_1.
                        unableToConnectToCloud -> {
                            newState = STATE_2
                            triggers.add(StateTrigger.UNABLE_TO_REACH_CLOUD)
                            logger.debug("$session App disconnected from cloud  = $appToCloudState, isCloudAttemptingRetry = $cloudRetrying")
                        }
                        hasPairedSensor() -> {
                            // Example: a paired sensor at RSSI -50 leads to STATE_2; at -80, and
                            // not reported CONNECTED to the hub, it leads to STATE_3A.
                            if (isSensorInRange()) {
                                newState = STATE_2
                                triggers.add(StateTrigger.HUB_DISCONNECTED_FROM_CLOUD)
                            } else {
                                newState = STATE_3A
                                triggers.add(StateTrigger.SENSOR_OUT_OF_RANGE_OF_HUB)
                                logger.debug("$session SensorOutOfRange RSSI = $sensorBleRssi")
                            }
                        }
                    }
                }
            }

            STATE_2 -> {

                // Hub link losses pick STATE_3A when a sensor is paired and STATE_1 otherwise; a
                // hub TIMEOUT with no paired sensor keeps STATE_2.
                when (appToHubState) {
                    ConnectionState.DISCONNECTED_REMOTELY,
                    ConnectionState.FAILED_MAX_ATTEMPTS_REACHED -> {
                        if (hasPairedSensor()) {
                            newState = STATE_3A
                            triggers.add(StateTrigger.HUB_BLE_DISCONNECTED)
                        } else {
                            // No trigger is recorded for the fall back to STATE_1.
                            newState = STATE_1
                        }
                    }
                    ConnectionState.TIMEOUT -> {
                        if (hasPairedSensor()) {
                            newState = STATE_3A
                            triggers.add(StateTrigger.HUB_BLE_SCAN_TIMEOUT)
                        }
                    }
                    else -> {
                        //No-op
                    }
                }

                // Runs after the hub check and overrides it, adding to any triggers already set;
                // for example, a hub TIMEOUT with a paired sensor at -80 ends in STATE_3A with
                // three triggers.
                if (hasPairedSensor() && !isSensorInRange()) {
                    newState = STATE_3A
                    triggers.add(StateTrigger.SENSOR_OUT_OF_RANGE_OF_HUB)
                    triggers.add(StateTrigger.HUB_DISCONNECTED_FROM_CLOUD)
                }
            }

            STATE_3A -> {

                when {
                    appToHubState == ConnectionState.CONNECTED -> {

                        // With the hub connected, a lost sensor link returns to STATE_2 at once,
                        // while a sensor TIMEOUT defers STATE_2 by 15 seconds.
                        when (appToSensorState) {
                            ConnectionState.DISCONNECTED_REMOTELY,
                            ConnectionState.FAILED_MAX_ATTEMPTS_REACHED -> {
                                newState = STATE_2
                                triggers.add(StateTrigger.SENSOR_BLE_DISCONNECTED)
                            }
                            ConnectionState.TIMEOUT -> {
                                newState = STATE_2
                                triggers.add(StateTrigger.SENSOR_BLE_SCAN_TIMEOUT)

                                startBLEScanDelayed(newState, triggers)
                                // Returning skips updateState, so the machine stays in STATE_3A
                                // until the delayed job fires or another update cancels it.
                                return
                            }
                            else -> {

                                // Otherwise the machine returns to STATE_2 only once a paired
                                // sensor is back in range, and stays in STATE_3A until then.
                                if (hasPairedSensor() && isSensorInRange()) {
                                    newState = STATE_2
                                    triggers.add(StateTrigger.SENSOR_IN_RANGE_OF_HUB)
                                    triggers.add(StateTrigger.HUB_DISCONNECTED_FROM_CLOUD)
                                }
                            }
                        }
                    }

                    // Losing the hub link moves to STATE_3B at once; a hub TIMEOUT defers STATE_3B
                    // by 15 seconds.
                    appToHubState == ConnectionState.DISCONNECTED_REMOTELY ||
                            appToHubState == ConnectionState.FAILED_MAX_ATTEMPTS_REACHED -> {
                        newState = STATE_3B
                        triggers.add(StateTrigger.HUB_BLE_DISCONNECTED)
                    }

                    appToHubState == ConnectionState.TIMEOUT -> {
                        newState = STATE_3B
                        triggers.add(StateTrigger.HUB_BLE_SCAN_TIMEOUT)
                        startBLEScanDelayed(newState, triggers)
                        return
                    }

                    else -> logger.debug("$session Staying in 3A, hubConnectionState = $appToHubState")

                }
            }

            STATE_3B -> {
                // A lost sensor link returns to STATE_2 at once and a sensor TIMEOUT defers it;
                // any other sensor state moves a machine with a paired sensor back to STATE_3A.
                when (appToSensorState) {
                    ConnectionState.DISCONNECTED_REMOTELY,
                    ConnectionState.FAILED_MAX_ATTEMPTS_REACHED -> {
                        newState = STATE_2
                        triggers.add(StateTrigger.SENSOR_BLE_DISCONNECTED)
                    }

                    ConnectionState.TIMEOUT -> {
                        newState = STATE_2
                        triggers.add(StateTrigger.SENSOR_BLE_SCAN_TIMEOUT)
                        startBLEScanDelayed(newState, triggers)
                        return
                    }
                    else -> {

                        if (hasPairedSensor()) {
                            newState = STATE_3A
                            triggers.add(StateTrigger.HUB_DISCONNECTED_FROM_CLOUD)
                            triggers.add(StateTrigger.SENSOR_OUT_OF_RANGE_OF_HUB)

                            // When the hub link is TIMEOUT or DISCONNECTED_MANUALLY, the move to
                            // STATE_3A is deferred by 15 seconds instead of applied now.
                            if (appToHubState == ConnectionState.TIMEOUT || appToHubState == ConnectionState.DISCONNECTED_MANUALLY) {
                                startBLEScanDelayed(newState, triggers)
                                return
                            }
                        }
                    }
                }
            }
        }

        // Applied only if the state or network availability changed; updateState also drops any
        // pending delayed scan.
        updateState(newState, triggers)

    }
}
