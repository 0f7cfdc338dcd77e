/*
 * Runs the communication work as a sticky Android service that is also a LifecycleOwner, and ends
 * the active session when the phone shuts down. AppServiceCore wires the service to app state when
 * it is constructed: it refreshes the notification on availability events, follows the selected
 * module, watches session changes, starts the BLE availability collector after two seconds and
 * hooks up the offline-session manager. Its reset tears down its own subscriptions and clears the
 * session tables. ServiceCommunication builds one communication per session and tag over a USB,
 * BLE or socket connection, attaches the session's shared writer and listener, and starts, streams
 * or stops it. Reads and writes of SessionModule.sessionCommunications in this file are made while
 * holding LockHolder.LOCK.
 */
package com.dalvono.merlin.service.swallow

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher
import androidx.lifecycle.lifecycleScope
import bluetooth.BluetoothUtils
import app.comm.CommManager as CommunicationManager
import app.comm.CoreCommunicationService
import app.comm.CommunicationFactory
import link.AbstractConnection
import app.comm.model.BaseCommunicationModel
import app.comm.model.CommunicationSessionManager
import app.availability.SessionModule
import app.availability.ActiveSessionDisposer
import app.availability.ListenerAdapter
import app.repository.OfflineSessionManager
import app.repository.ModelStore
import app.repository.SessionRepository
import app.monitor.AlarmEventConsumer
import app.monitor.SessionEventConsumer
import app.comm.NotificationOptions
import app.centroid.OmronSession
import app.model.Module as Device
import app.repository.ModuleStateHolder
import app.comm.LockHolder
import ble.link.StreamingCommunication
import com.dalvono.merlin.DalvonoMerlinApplication
import com.dalvono.merlin.consumer.R
import com.dalvono.merlin.ui.activity.MainActivity
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import com.dalvono.swallow.core.models.communication.Module
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.SensorHandOffState
import com.dalvono.swallow.core.models.communication.ServiceMode
import com.dalvono.swallow.core.models.communication.StreamingMode
import app.prefs.HtmlUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.log.LogFormatter.format
import app.repository.SessionManager
import request.Request
import app.availability.BleAvailabilityMonitor
import services.ServiceStatus
import app.share.ShareUtils
import device.ble.StreamingConfig
import app.binding.adapters.PreferencesStore
import app.binding.adapters.TimeSpan
import ble.link.RawBytesWriter
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

@SuppressLint("MissingPermission")
class MerlinAppCommunicationService : CoreCommunicationService(),
    LifecycleOwner {
    /**
     * Drives the service's Lifecycle. Each service callback below forwards to it before calling
     * super, the order ServiceLifecycleDispatcher requires, so lifecycleScope users see the events
     * in order.
     */
    private val lifecycleDispatcher = ServiceLifecycleDispatcher(this)
    /**
     * Lets onDestroy unregister the shutdown receiver only if onCreate registered it.
     * Unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private var receiverRegistered = false

    /**
     * This is a getter, not a stored value: each read constructs a new AppServiceCore, whose init
     * starts its subscriptions.
     */
    override val createServiceCore: CoreCommunicationService.ServiceCore
        get() = AppServiceCore(this)

    /**
     * A null intent is ignored. Otherwise the active session is ended before the phone powers off.
     */
    private val turnOffReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                logger.delegate.debug(format("!Phone Is Shutting Down"))
                SessionManager.instance.endSession()
            }
        }
    }

    /**
     * The lifecycle comes from the dispatcher, so the lifecycleScope coroutines started by
     * AppServiceCore are cancelled once onDestroy dispatches ON_DESTROY.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleDispatcher.lifecycle

    /**
     * A bind counts as a start for the lifecycle, as it does in onStartCommand.
     */
    override fun onBind(intent: Intent): IBinder? {
        lifecycleDispatcher.onServicePreSuperOnStart()
        return super.onBind(intent)
    }

    /**
     * CommEventBusSubscription: the selected module's id when the sensor connects, 0 on any other
     * connection state; published on [updates] for the screens that show the module's data.
     */
    fun needFreshData(moduleId: Long) {
        // Publishing the same id again still reaches subscribers, because updates has no distinct
        // filter. BehaviorSubject also replays the latest id to screens that subscribe later.
        logger.delegate.debug(format("Fresh data needed for module $moduleId"))
        updates.onNext(moduleId)
    }

    override fun onCreate() {
        // Set before super.onCreate, so the companion's instance is already initialized while the
        // base class runs its onCreate.
        instance = this
        logger.delegate.debug(format("Registering Phone TurnOff Receiver"))
        // The filter holds only ACTION_SHUTDOWN, so turnOffReceiver reacts to nothing else.
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SHUTDOWN)
        registerReceiver(turnOffReceiver, filter)
        receiverRegistered = true
        lifecycleDispatcher.onServicePreSuperOnCreate()
        super.onCreate()
    }

    override fun onDestroy() {
        logger.delegate.debug(format("UnRegistering Phone TurnOff Receiver"))
        // takeIf yields null when nothing was registered, which skips unregisterReceiver. Clearing
        // the flag keeps a second onDestroy from unregistering twice.
        turnOffReceiver.takeIf { receiverRegistered }?.let {
            unregisterReceiver(it)
            receiverRegistered = false
        }
        // Dispatches both ON_STOP and ON_DESTROY
        lifecycleDispatcher.onServicePreSuperOnDestroy()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lifecycleDispatcher.onServicePreSuperOnStart()
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks Android to recreate the service after it is killed, with a null
        // intent. The base class's own return value is discarded.
        return START_STICKY
    }

    class AppServiceCore(service: MerlinAppCommunicationService) : CoreCommunicationService.ServiceCore(
        service, ServiceStatus.foregroundStatusUpdates, NotificationOptions(R.drawable.ic_beats, R.string.app_name)
    ) {
        /**
         * Null means no device. In that case the stop delay is 10 s, the notification shows no
         * device name, and BleAvailabilityCollector never restarts communication.
         */
        var device: Device? = null
        /**
         * Starts from the monitor flow's current value. The collector's first emission of that
         * same value therefore does not count as a false-to-true change.
         */
        var bleAvailable = BleAvailabilityMonitor.bleFeatureStateFlow.value
        /**
         * Assigned once in init. reset disposes it but never replaces it.
         */
        private var monitoringJob: Disposable
        /**
         * Cancels the coroutine that tracks the selected module. reset disposes it and sets it to
         * null.
         */
        private var stopJob: Disposable? = null
        private var activeSessionJob: Disposable? = null

        init {
            // Refreshes the notification on each availability event, on the computation scheduler.
            // (The events: the app's Bluetooth availability, BleAvailabilityMonitor.)
            monitoringJob = ServiceStatus.bluetoothAvailability
                .doOnNext { updateNotification() }
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe()
            val currentStopJob = stopJob
            if (currentStopJob == null || currentStopJob.isDisposed) {
                // Tracks the selected device on the main thread; repeated emissions for the same
                // device are dropped.
                // The device is the selected module (ModuleStateHolder), set by ListenerAdapter (kind 0).
                val onModule = ListenerAdapter(this@AppServiceCore, 0)
                val tracking = service.lifecycleScope.launch(Dispatchers.Main) {
                    ModuleStateHolder.selectedModule
                        .filterNotNull()
                        .distinctUntilChangedBy { it.moduleId }
                        .collect { onModule.accept(it); it.moduleId?.let { id -> updates.onNext(id) } }
                }
                // Wraps the coroutine Job as a Disposable, so reset can cancel it the same way as
                // the Rx subscriptions.
                stopJob = Disposable.fromAction { tracking.cancel() }
            }
            // A session starting or ending re-checks the idle stop (ListenerAdapter kind 1), as the
            // app going to the background does.
            activeSessionJob = SessionManager.propertySubject
                .observeOn(Schedulers.io())
                .doOnDispose(ActiveSessionDisposer.instance)
                .subscribe(ListenerAdapter(this, 1))
            // Collection starts only 2000 ms after the lifecycle reaches CREATED, and then first
            // receives the flow's current value. This coroutine ends only with the service's
            // lifecycle; reset does not stop it.
            service.lifecycleScope.launchWhenCreated {
                logger.delegate.debug(format("Starting BLE Monitoring"))
                delay(2000)
                logger.delegate.debug(format("BLE Monitoring Started"))
                BleAvailabilityMonitor.bleFeatureStateFlow.collect(
                    BleAvailabilityCollector(this@AppServiceCore)
                )
            }

            OfflineSessionManager.apply {
                logger.delegate.debug(format("OnInitialize"))
                // Held weakly so the coordinator's cache does not keep this core alive.
                // The backfill manager reports to sessionEventListener and
                // sessionAvailabilityListener directly (SessionBackfillCoroutine, requestBackfill).
                sessionCache.dispatcherRef = WeakReference(this@AppServiceCore)
                renewExecutor()
                // The selected profile and module, which enable the download (offlineSessionEnabled)
                eventSubscription?.dispose()
                availabilitySubscription?.dispose()
                // The profile and module subscriptions live on OfflineSessionManager, not on this
                // core, so reset leaves them running. The disposals just above keep a newly built
                // core from adding a second pair. A profile id whose lookup completes empty
                // reaches SET_PROFILE with nothing.
                eventSubscription = PreferencesStore.profileIdSubject.observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMapMaybe { SessionRepository.getProfile(it) }.subscribe { SessionEventConsumer.SET_PROFILE.accept(it) }
                availabilitySubscription = ModelStore.selectedModule.subscribe { AlarmEventConsumer.SET_CONNECTED_MODULE.accept(it) }
            }
        }

        override fun reset() {
            logger.delegate.debug(format("Reset Called"))
            // Order: the base reset, then ending the session, then dropping this core's
            // subscriptions, then stopping and clearing every session's communications. Disposing
            // an already disposed Rx Disposable again does nothing, so a repeated reset is
            // harmless for monitoringJob.
            super.reset()
            SessionManager.instance.endSession()
            this.stopJob?.dispose()
            stopJob = null
            monitoringJob.dispose()
            activeSessionJob?.dispose()
            activeSessionJob = null
            SessionModule.instance.apply {
                // The lock is held across all three calls. isReadyCheck, tags and the streaming
                // methods therefore never see the tables half cleared.
                synchronized(LockHolder.LOCK) {
                    stopAll()
                    sessionCommunications.clear()
                    sessionStates.clear()
                }
            }
        }

        override fun getStopDelaySeconds(): Long {
            val device = device
            // A device with moduleType 5 keeps the service for 7200 s, which is two hours. Any
            // other device, or no device, gives 10 s.
            if (device != null && device.moduleType == 5) {
                logger.delegate.debug(format("Continuous device is in use, using different idle timeout. Timeout Period =  7200"))
                return 7200L
            }
            return 10L
        }

        /**
         * Picks the notification text in priority order. Awaiting reconnect shows a countdown;
         * otherwise any connected session shows monitoring; otherwise the running message appears.
         * The first two name the device type when a device is set.
         */
        override fun describeState(): CharSequence {
            val device = device
            val deviceType = device?.let {
                BluetoothUtils.deviceType(it)
            }
            val deviceTypeString = deviceType?.let {
                HtmlUtils.fromHtml(context, it.nameRes)
            }
            return if (isAwaitingReconnect()) {
                // timeoutRemainingSeconds is in seconds but TimeSpan takes milliseconds. For
                // example, 45 s becomes TimeSpan(45000) before formatting.
                val timeoutSeconds = TimeSpan(timeoutRemainingSeconds() * 1000).format(context)
                if (deviceTypeString == null)
                    context.getString(R.string.device_disconnected_timeout_s, timeoutSeconds)
                else
                    context.getString(
                        R.string.please_reconnect_x_timeout_s,
                        deviceTypeString,
                        timeoutSeconds
                    )
            } else if (isReadyCheck()) {
                if (deviceTypeString == null)
                    context.getString(R.string.monitoring)
                else
                    context.getString(R.string.monitoring_via_x, deviceTypeString)
            } else
                context.getString(R.string.comm_service_running)
        }

        /**
         * Both location hooks do nothing in this service.
         */
        override fun startLocationUpdates() {
        }

        override fun stopLocationUpdates() {
        }

        override fun createSessionCore(session: BaseCommunicationModel): CoreCommunicationService.ServiceSessionCore {
            // The session core gets weak references to the application context and to this core,
            // so it does not keep either alive.
            return ServiceCommunication(
                WeakReference<Context>(DalvonoMerlinApplication.instance),
                WeakReference<CoreCommunicationService.ServiceCore>(this),
                session
            )
        }

        override fun createContentIntent(): Intent {
            return Intent(context, MainActivity::class.java).apply {
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
                // context such as this service.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        /**
         * A fixed 10 s for every device, unlike getStopDelaySeconds.
         */
        override fun getIdleTimeoutSeconds() = 10L

        override fun isReadyCheck(): Boolean {
            val communicationManager = SessionModule.instance
            // Returns true at the first connected session id, and false when the table is empty or
            // nothing is connected. The lock keeps locked writers from changing the keys mid-loop.
            synchronized(LockHolder.LOCK) {
                for (key in communicationManager.sessionCommunications.keys) {
                    if (communicationManager.isConnected(CommunicationSession(key))) {
                        return true
                    }
                }
                return false
            }
        }

        override fun isConnected(): Boolean {
            // Reports whether SessionManager has an active session, not whether a link is up.
            // isReadyCheck answers that.
            return SessionManager.isSessionActive
        }

        override fun canStartSession(session: CommunicationSession): Boolean {
            // The configuration session may start only in DEVICE_CONFIGURATION, and any other
            // session only in LIVE_MONITORING. For example, the configuration session in
            // LIVE_MONITORING gets false, as does any session in any other mode.
            if (session.sessionId == CommunicationSession.configuration.sessionId
                && CommunicationSessionManager.serviceMode == ServiceMode.DEVICE_CONFIGURATION
            ) {
                return true
            } else if (session.sessionId != CommunicationSession.configuration.sessionId
                && CommunicationSessionManager.serviceMode == ServiceMode.LIVE_MONITORING
            ) {
                return true
            }
            return false
        }

        override fun canStartCommunication(session: CommunicationSession): Boolean {
            if (session.sessionId == CommunicationSession.configuration.sessionId
                && CommunicationSessionManager.serviceMode == ServiceMode.DEVICE_CONFIGURATION
            ) {
                return true
            } else if (session.sessionId != CommunicationSession.configuration.sessionId
                && CommunicationSessionManager.serviceMode == ServiceMode.LIVE_MONITORING
            ) {
                // The mode gate matches canStartSession, but a monitoring session must also match
                // the id stored under KEY_BLE_SESSION_ID. When nothing is stored, getString
                // returns the null default.
                val sessionId = PreferencesStore.prefs.getString(
                    "KEY_BLE_SESSION_ID",
                    null
                )
                return sessionId == session.sessionId
            }
            return false
        }
    }

    /**
     * A per-session core whose communications, one per streaming tag, live in
     * SessionModule.sessionCommunications under the session id. They share one listener and one
     * raw-data writer per session, and each tag gets its own executor.
     */
    class ServiceCommunication(
        mContext: WeakReference<Context>,
        mServiceCore: WeakReference<CoreCommunicationService.ServiceCore>,
        session: BaseCommunicationModel
    ) :
        CoreCommunicationService.ServiceSessionCore(
            mContext,
            mServiceCore,
            session
        ) {

        override val tags: Set<String>
            get() {
                val communicationManager = SessionModule.instance
                synchronized(LockHolder.LOCK) {
                    // Returns the inner map's live key view, which can change after the lock is
                    // released. The result is empty when the session has no entry.
                    return communicationManager.sessionCommunications[session.session.sessionId]
                        ?.keys
                        ?: emptySet()
                }
            }

        override fun createCommunication(tag: String, context: Context) {
            val communicationManager = SessionModule.instance
            val session = session.session
            // This is a var because the sensor branch may swap a hub module for its paired sensor,
            // or clear it.
            var module = this.session.module
            synchronized(LockHolder.LOCK) {
                val communications = communicationManager.sessionCommunications.getOrPut(
                    session.sessionId
                ) { ConcurrentHashMap() }
                if (communications.containsKey(tag)) {
                    communicationManager.log.debug("Unable to load Communication, Communication already exists for tag $tag")
                    return
                }

                // One state object per session, shared by every tag of that session: the
                // listener around the session's context (CommManager.deviceListeners).
                val state = communicationManager.deviceListeners.getOrPut(session.sessionId) {
                    CommunicationManager.DeviceMonitorListener(
                        communicationManager.createSessionContext(session)
                    )
                } as CommunicationManager.DeviceMonitorListener

                // The model may be null; socketInfo, and later the ASIC flag, then fall back to
                // their defaults.
                val model = communicationManager.requestLogger.findModel(session.sessionId)
                val socketInfo =
                    model?.getState(CommunicationStateType.SocketInfo.INSTANCE) as? CommunicationState.SocketInfo

                // The session's existing writer is reused. A newly created writer is stored only
                // after a communication has opened it.
                val writer = if (writers[session.sessionId] != null)
                    writers[session.sessionId]
                else
                    RawBytesWriter(
                        module?.moduleType.toString(),
                        session.sessionId,
                        context.filesDir.path + "/data",
                        false,
                        -1L
                    )

                // Only the two building branches reach the code after this when.
                // HUB_CONNECT_NO_STREAMING returns with nothing created or stored.
                var communication = when (StreamingMode.valueOf(tag)) {
                    StreamingMode.MQTT_PUBLISHER, StreamingMode.CLOUD -> {
                        // Publisher and cloud tags always use a BLE connection typed as the hub,
                        // whatever the module is.
                        val communication = communicationManager.connectionFactory.createBleConnection(
                            module, session, context, ModuleID.HUB, state, null
                        )

                        communication.listener = state
                        // Without a model this throws after the connection has been created, but
                        // before anything is stored for the tag.
                        val moduleId =
                            communicationManager.requestLogger.findModel(session.sessionId)?.moduleId
                                ?: throw IllegalStateException("Communication Model Is Not Ready")
                        communication.addListener(writer!!.connectionListener)
                        // The flags 8 or 32 or 64 combine to 104; the sensor branch passes 8
                        // alone.
                        CommunicationFactory.create(
                            communicationManager.commService, session,
                            tag, communication, false, moduleId, null, false, 8 or 32 or 64, null
                        )
                    }

                    StreamingMode.SENSOR, StreamingMode.HUB, StreamingMode.PERIPHERAL -> {
                        // A hub module is replaced by its paired sensor module on the sensor tag
                        // (the hub bridges that sensor). Any other hub tag or no module becomes
                        // null, so the module type then comes from the communication model.
                        module = when (module?.moduleType) {
                            ModuleID.HUB -> if (tag == StreamingConfig.SENSOR_MODE)
                                Module.getPairedSensorModule(module!!) else null
                            null -> null
                            else -> module
                        }
                        // The type comes from the possibly swapped module, else from the model's
                        // moduleId. With neither, an IllegalStateException leaves the lock with
                        // nothing stored.
                        val moduleType = module?.moduleType
                            ?: (communicationManager.requestLogger.findModel(session.sessionId)
                                ?: throw IllegalStateException("Communication Model Is Not Ready")).moduleId
                        // Ordinal 0 is USB, 1 is BLE, and anything else opens a socket. Without
                        // SocketInfo the socket uses the session id as host, port 5202 and no SSL.
                        val connection: AbstractConnection = when (moduleType.connectionType.ordinal) {
                            0 -> communicationManager.connectionFactory.createUsbConnection(
                                moduleType, context, null
                            )

                            1 -> communicationManager.connectionFactory.createBleConnection(
                                module, session, context, moduleType, state, null
                            ).also {
                                // The BLE connection reports to the session's shared listener, as
                                // in the publisher branch.
                                it.listener = state
                            }

                            else -> if (socketInfo != null)
                                communicationManager.connectionFactory.createTcpConnection(
                                    moduleType,
                                    socketInfo.ip,
                                    socketInfo.port,
                                    socketInfo.isSSL,
                                    socketInfo.certPath,
                                    socketInfo.certPassword
                                )
                            else
                                communicationManager.connectionFactory.createTcpConnection(
                                    moduleType, session.sessionId, 5202, false, "", ""
                                )
                        }
                        val asicState =
                            model?.getState(CommunicationStateType.AsicState.INSTANCE) as? CommunicationState.Asic
                        // A missing model or ASIC state gives false.
                        val asicEnabled = asicState?.value ?: false
                        connection.addListener(writer!!.connectionListener)
                        CommunicationFactory.create(
                            communicationManager.commService, session,
                            tag, connection, false, moduleType,
                            socketInfo?.pairingKey, asicEnabled, 8, null
                        )
                    }

                    StreamingMode.HUB_CONNECT_NO_STREAMING -> return
                }
                // The writer is opened on the communication and then stored once per session, so
                // later tags of the session share it.
                communication.onOpened(writer!!)
                if (writers[session.sessionId] == null)
                    writers[session.sessionId] = writer

                communicationManager.log.debug("Loading communication ${communication.javaClass.simpleName} for $tag")
                communications[tag] = communication

                // The executors map is a plain HashMap, so it relies on the lock. Each tag's
                // cached thread pool is created once and kept.
                val executorService = communicationManager.executors.getOrPut(session.sessionId) {
                    HashMap()
                }
                if (!executorService.containsKey(tag)) {
                    executorService[tag] = Executors.newCachedThreadPool()
                }

                if (communication is OmronSession) {
                    // The shared listener's session-state settings are copied in before the
                    // communication starts.
                    communication.userSettings.putAll(state.monitor.sessionState)
                }

                // The start comes last, still under the lock, after the communication, writer and
                // executor are registered.
                communicationManager.startCommunication(session, tag)

            }
        }

        override fun stopCommunication(tag: String) {
            // Delegates without taking the lock here.
            SessionModule.instance.stopCommunication(session.session, tag)
        }

        override fun startCommunication() {
            // The model's required tags get their communications (createCommunication starts them).
            val existing = tags.toSet()
            super.startCommunication()
            // The copy was taken before super, so only tags that already existed are started here.
            // Tags that super creates are started by createCommunication.
            existing.forEach { SessionModule.instance.startCommunication(session.session, it) }
        }

        override fun dispatchRequest(tag: String, request: Request) {
            SessionModule.instance.dispatchRequest(session.session, tag, request)
        }

        override fun onHandOffState(handOffState: SensorHandOffState) {
            val requiredMQTTStreamingTopics = handOffState.requiredMQTTStreamingTopicsForState
            synchronized(LockHolder.LOCK) {
            }
            val requiredRawDataGroup = handOffState.supportedRawDataGroupID
            synchronized(LockHolder.LOCK) {
            }
        }

        override fun startStreaming(tag: String) {
            val communicationManager = SessionModule.instance
            val session = session.session
            // There are three outcomes. No session map returns silently; an unknown tag is only
            // logged; the MQTT publisher tag is logged but never started. Any other tag starts
            // streaming while the lock is held.
            synchronized(LockHolder.LOCK) {
                val communications = communicationManager.sessionCommunications[session.sessionId]
                if (communications == null) {
                    return
                } else if (!communications.containsKey(tag)) {
                    communicationManager.log.debug(
                        "Unable to start " +
                                "streaming Communication, Communication does not exist" +
                                " for session $session and tag $tag"
                    )
                } else {
                    if (StreamingConfig.MQTT_MODE == tag) {
                        communicationManager.log.debug("Publisher does need to subscribe $tag")
                    } else {
                        val streaming = communications[tag]
                        streaming?.let {
                            communicationManager.log.debug("Starting StreamingData for communication ${it.javaClass.simpleName} " +
                                    "with for session $session and tag $tag")
                            it.startStreaming()
                        }
                    }
                }
            }
        }

        override fun stopStreaming(tag: String) {
            val communicationManager = SessionModule.instance
            val session = session.session
            // Mirrors startStreaming, except that the MQTT publisher tag is not excluded: it is
            // stopped like any other tag.
            synchronized(LockHolder.LOCK) {
                val communications = communicationManager.sessionCommunications[session.sessionId]
                if (communications == null) {
                    return
                } else if (!communications.containsKey(tag)) {
                    communicationManager.log.debug(
                        "Unable to stop streaming Communication," +
                                " Communication does not exist for session $session and tag $tag"
                    )
                } else {
                    val streaming = communications[tag]
                    streaming?.let {
                        communicationManager.log.debug("Stopping StreamingData for communication ${it.javaClass.simpleName} " +
                                "with session $session and tag $tag")
                        it.stopStreaming()
                    }
                }

            }
        }
    }

    companion object {
        /** The running service, set in onCreate (CommEventBusSubscription reaches it here). */
        lateinit var instance: MerlinAppCommunicationService

        internal val logger =
            ShareUtils.createLogger(MerlinAppCommunicationService::class.java.simpleName)

        /**
         * Starts at 1, so each subscriber immediately gets 1 until a new value is pushed.
         */
        val defaultTimeout: BehaviorSubject<Long> = BehaviorSubject.createDefault(1L)

        /** Id of the module the service works with, for the device screens (DeviceViewModel). */
        @JvmField
        val updates: BehaviorSubject<Long> = BehaviorSubject.create()

        /** The raw-data writer of each session (one per session, shared by its tags). */
        internal val writers get() = app.comm.MetaStore.writers
    }
}
