/*
 * Runs a sticky Android service that keeps device communication sessions alive as a foreground
 * service and decides when to shut itself down. Each service instance forwards its lifecycle
 * callbacks and binder commands to a single ServiceCore kept in the companion. That core is
 * created in the first onCreate and dropped in onDestroy once the active count reaches zero, so it
 * can outlive one service instance. The core holds one ServiceSessionCore per session id and
 * passes start, stop, streaming and request calls on to them. When the app leaves the foreground,
 * handleAppBackground chooses, by service mode and connection state, between keeping the service
 * and starting a countdown that may end in stopServiceImmediately; every class here serializes on
 * the shared companion lock.
 */
package app.comm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import app.collection.update.DataStore
import app.comm.model.BaseCommunicationModel
import app.comm.model.CommunicationSessionManager
import requests.AckRequestType
import request.Request
import app.request.SensorStopRequest
import device.ble.StreamingConfig
import com.dalvono.merlin.service.swallow.MerlinAppCommunicationService.AppServiceCore
import app.log.TaggedLogger
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.SensorHandOffState
import com.dalvono.swallow.core.models.communication.ServiceMode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

abstract class CoreCommunicationService : Service() {

    /**
     * The commands a bound client (ServiceComponent / ServiceConnector) sends to the service. The
     * ServiceCore implements it too, and the backfill manager holds the core through it to send
     * its database requests.
     */
    interface CommunicationBinder {
        fun dispatchRequest(session: CommunicationSession, tag: String, request: Request)

        fun startCommunication()

        fun startCommunication(session: CommunicationSession)

        fun startLocationUpdates()

        fun startStreaming()

        fun stopCommunication()

        fun stopCommunication(session: CommunicationSession)

        fun stopLocationUpdates()

        fun stopServiceImmediately()

        fun stopStreaming()
    }

    /**
     * Read only in onCreate, and only while the companion holds no core, so a second service
     * instance reuses the existing core together with its session cores and timers.
     */
    abstract val createServiceCore: ServiceCore

    /** What onBind returns; CoreServiceConnection casts the IBinder to it. */
    inner class ConnectionServiceBinder : Binder(), CommunicationBinder {
        /**
         * Every binder method forwards to the static companion core and silently does nothing
         * while that core is null, for example after the last onDestroy dropped it.
         */
        override fun startCommunication() {
            serviceCore?.startCommunication()
        }

        override fun stopCommunication() {
            serviceCore?.stopCommunication()
        }

        override fun startCommunication(session: CommunicationSession) {
            serviceCore?.startCommunication(session)
        }

        override fun stopCommunication(session: CommunicationSession) {
            serviceCore?.stopCommunication(session)
        }

        override fun dispatchRequest(
            session: CommunicationSession,
            tag: String,
            request: Request
        ) {
            serviceCore?.dispatchRequest(session, tag, request)
        }

        override fun startLocationUpdates() {
        }

        override fun stopLocationUpdates() {
        }

        override fun stopServiceImmediately() {
            serviceCore?.stopServiceImmediately()
        }

        override fun startStreaming() {
            serviceCore?.startStreaming()
        }

        override fun stopStreaming() {
            serviceCore?.stopStreaming()
        }
    }

    companion object {
        @JvmField
        val log = taggedLog("CoreCommSVC")

        /**
         * A single monitor shared by the companion, every ServiceCore and every ServiceSessionCore. Java
         * monitors are reentrant, so the nested synchronized blocks in these classes do not
         * deadlock.
         */
        @JvmField
        val lock = Any()

        private const val NOTIFICATION_CHANNEL_ID = "system"
        private const val ONGOING_NOTIFICATION_ID = 1
        private const val ALARM_NOTIFICATION_ID = 2

        /**
         * Incremented by each onCreate and decremented by each onDestroy. The static core is
         * stopped and released only when this falls to zero or below, because one core can serve
         * several service instances in turn.
         */
        @JvmStatic
        var activeCount = 0
        /**
         * Static, so every service instance, the binder, the lifecycle callbacks and the terminate
         * timer's identity check all see the same core until onDestroy clears it.
         */
        private var serviceCore: ServiceCore? = null

        /**
         * Returns "core: null" without taking the lock when there is no core. Otherwise each
         * session's description is prefixed with a newline, so two sessions yield
         * "\n<first>\n<second>".
         */
        fun describeCores(): String {
            val core = serviceCore ?: return "core: null"
            return synchronized(lock) {
                core.sessionCores.values.fold("") { acc, next -> "$acc\n${next.describeConnection()}" }
            }
        }
    }

    /**
     * Resolved from Koin on first access, so the store is looked up only when a low-memory or
     * shutdown callback actually needs it.
     */
    private val dataStore: DataStore by lazy { GlobalContext.get().get() }

    /**
     * Created anew in each onCreate; onBind returns whatever this holds at that moment.
     */
    private var binder: ConnectionServiceBinder? = null
    /**
     * Holds the one registered shutdown receiver, so onCreate registers at most one per instance
     * and onDestroy can unregister it and clear the slot.
     */
    private val shutdownReceiver = AtomicReference<BroadcastReceiver?>()

    override fun onBind(intent: Intent): IBinder? {
        log.debug("Bind: ${describeCores()}")
        return binder
    }

    override fun onCreate() {
        // The whole setup runs under the shared lock, so code on other threads that holds the lock
        // never sees a core without its binder or count update.
        synchronized(lock) {
            super.onCreate()
            // Only the first instance builds the core. Later instances pick up the existing one,
            // including its running countdown and session cores.
            if (serviceCore == null) {
                log.debug("Initializing service core")
                serviceCore = createServiceCore
            }
            binder = ConnectionServiceBinder()
            log.debug("Service created")
            activeCount++
            CommunicationSessionManager.started = true

            if (shutdownReceiver.get() == null) {
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if (dataStore.initialized) {
                            dataStore.activeCDBSessions.values.forEach { _ ->
                                // Any active CDB session ends in a NullPointerException
                                throw NullPointerException()
                            }
                        }
                    }

                }
                // The receiver listens for the device shutdown broadcast for as long as this
                // instance lives.
                registerReceiver(receiver, IntentFilter(Intent.ACTION_SHUTDOWN))
                shutdownReceiver.set(receiver)
            }
        }
    }

    override fun onDestroy() {
        synchronized(lock) {
            log.debug("onDestroy; active count $activeCount")
            // Only the last live instance stops the core. It marks the session manager as no
            // longer started, stops all communication, and nulls the static core so the next
            // onCreate builds a fresh one.
            activeCount--
            if (activeCount <= 0) {
                CommunicationSessionManager.started = false
                serviceCore?.stopServiceImmediately()
                serviceCore = null
            }
            // Unregisters the receiver this instance registered and clears the reference, so a
            // later onCreate on this instance would register again.
            shutdownReceiver.get()?.let {
                unregisterReceiver(it)
                shutdownReceiver.set(null)
            }
            log.debug("Service destroyed");
            super.onDestroy();
        }
    }

    override fun onLowMemory() {
        log.debug("onLowMemory")
        super.onLowMemory()
        log.debug("Stopping All CDB Session")
        if (dataStore.initialized) {
            dataStore.activeCDBSessions.values.forEach { _ ->
                // Any active CDB session ends in a NullPointerException
                throw NullPointerException()
            }
        }
        // Marks the store as uninitialized, which makes the initialized checks above and in the
        // shutdown receiver skip the session loop. It then starts resetStreaming in a coroutine
        // without waiting for it to finish.
        dataStore.apply {
            initialized = false
            launch {
                resetStreaming()
            }
        }
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        log.debug("Rebind: ${describeCores()}")
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Each start request refreshes the notification, which also promotes the service to the
        // foreground if it is not there yet. START_STICKY asks the system to recreate the service
        // after killing it.
        log.debug("Service StartCommand initiated...")

        serviceCore?.updateNotification()

        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        log.debug("onTaskRemoved: ${describeCores()}")

        super.onTaskRemoved(rootIntent)
        // Removing the app's task stops the service at once only in device configuration or
        // unknown mode. In other modes, such as live monitoring, the service keeps running.
        if (CommunicationSessionManager.serviceMode == ServiceMode.DEVICE_CONFIGURATION || CommunicationSessionManager.serviceMode == ServiceMode.UNKNOWN) {
            serviceCore?.stopServiceImmediately()
        }

    }

    override fun onUnbind(intent: Intent?): Boolean {
        log.debug("Unbound: ${describeCores()}")
        // Losing the last client is handled as the app going to the background. Returning true
        // makes the system call onRebind rather than onBind when a client binds again.
        serviceCore?.handleAppBackground()
        return true
    }


    /**
     * Holds the per-session cores, the ongoing notification, the wake lock and the stop countdown
     * for the companion's single core.
     */
    abstract class ServiceCore(
        val service: CoreCommunicationService,
        appForegroundState: Observable<Boolean>,
        notificationOptions: NotificationOptions,
    ) : CommunicationBinder, CoroutineScope {
        /**
         * The context has no Job, so each launch creates an independent root coroutine. Each
         * stored Job must be cancelled on its own, as reset does for sessionJob and
         * cancelTerminateTimer does for terminateTimer.
         */
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO
        /**
         * True only while stopServiceImmediately runs. During that time updateNotification does
         * not call startForeground, and reset skips its closing notification update.
         */
        val stopping: AtomicBoolean = AtomicBoolean(false)
        /**
         * Set once startForeground has been called, after which updateNotification only reposts
         * the notification. reset clears it, so the next update promotes the service again.
         */
        private var foregroundActive: Boolean = false
        /**
         * Keyed by CommunicationSession.sessionId. Every lookup in dispatchRequest and the
         * per-session start and stop calls ignores ids that have no entry.
         */
        val sessionCores = ConcurrentHashMap<String, ServiceSessionCore>()
        private var wakeLock: PowerManager.WakeLock? = null
        val sessionsHolder: Lazy<CommunicationSessionManager> = lazy {
            GlobalContext.get().get<CommunicationSessionManager>()
        }

        /** The service as a Context (notification texts of the subclasses). */
        val context: Context get() = service
        protected val notificationManager =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        /**
         * Built once in the constructor: it resolves the title resource, creates the channel on
         * API 26 and later, and keeps every default flag except sound and vibration. The
         * notification is ongoing, silent and private on the lock screen.
         */
        protected val notificationBuilder: NotificationCompat.Builder =
            service.resources.getString(notificationOptions.title).let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(
                        NotificationChannel(
                            NOTIFICATION_CHANNEL_ID,
                            it,
                            NotificationManager.IMPORTANCE_DEFAULT
                        ).apply {
                            description = it
                        })
                }

                NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(notificationOptions.icon).setContentTitle(it)
                    .setDefaults(Notification.DEFAULT_ALL and (Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE).inv())
                    .setSound(null)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            }


        /**
         * Wall-clock millis when the countdown started, or -1 while none runs.
         */
        private var stopTimerStart: Long = -1

        /**
         * 1800 seconds, so by default the countdown lasts 30 minutes.
         */
        open fun getStopDelaySeconds() = 1800L

        /**
         * Called from this class's constructor, so implementations run before the subclass's own
         * properties are initialized.
         */
        abstract fun createSessionCore(session: BaseCommunicationModel): ServiceSessionCore
        abstract fun isConnected(): Boolean

        /** True while some session's device is connected (notification text). */
        abstract fun isReadyCheck(): Boolean

        /** Period of the stop-timer checks that refresh the "Service will stop in" text. */
        open fun getIdleTimeoutSeconds(): Long = 60

        /**
         * Gates enableCommunication for a session; canStartCommunication then additionally gates
         * the actual start.
         */
        abstract fun canStartSession(session: CommunicationSession): Boolean
        abstract fun canStartCommunication(session: CommunicationSession): Boolean

        /**
         * Non-null while a countdown coroutine exists. startServiceTerminateTimer starts a new one
         * only when this is null, and cancelTerminateTimer and the coroutine itself reset it.
         */
        protected var terminateTimer: Job? = null

        /** A stop countdown runs: the service waits for the app or a device to come back. */
        fun isAwaitingReconnect(): Boolean = terminateTimer?.isActive == true

        /** Seconds left of the stop countdown, -1 when none runs. */
        fun timeoutRemainingSeconds(): Long = remainingStopTime().let { if (it < 0) -1 else MILLISECONDS.toSeconds(it) }

        /**
         * With the 1800-second default and a countdown started 600,000 ms ago, this returns
         * 1,800,000 − 600,000 = 1,200,000 ms. It is clamped to 0 once the delay has passed and
         * returns -1 when no timer is active.
         */
        protected fun remainingStopTime(): Long {
            return if (isAwaitingReconnect()) {
                max(
                    elapsedStopDelay - (System.currentTimeMillis() - stopTimerStart),
                    0
                )
            } else
                -1
        }

        /**
         * Reads getStopDelaySeconds on every access; 1800 gives 1,800,000 ms.
         */
        private val elapsedStopDelay get() = SECONDS.toMillis(getStopDelaySeconds())
        private var subscription: Disposable? = null
        private var sessionJob: Job? = null
        private var modeSubscription: Disposable? = null
        private fun sessionSubscriptions() {
            // Any previous job is cancelled first, so at most one SessionSubscriptionsCoroutine
            // launched here runs per core.
            sessionJob?.cancel()
            sessionJob = launch {
                SessionSubscriptionsCoroutine(this@ServiceCore).run()
            }

        }

        /** Modes whose change restarts communication (ServiceStateConsumer kind 1); others only stop it. */
        object ServiceModeSwitchMap {
            /**
             * Indexed by ServiceMode ordinal: LIVE_MONITORING maps to 1, DEVICE_CONFIGURATION maps
             * to 2, and every other mode keeps the array default 0.
             */
            @JvmField
            val `$SwitchMap$com$dalvono$swallow$core$models$communication$ServiceMode` =
                IntArray(ServiceMode.values().size).also {
                    it[ServiceMode.LIVE_MONITORING.ordinal] = 1
                    it[ServiceMode.DEVICE_CONFIGURATION.ordinal] = 2
                }
        }


        init {
            // Foreground changes are delivered on the io scheduler to ServiceStateConsumer kind 0.
            // This subscription and the mode subscription below are created only here, so a core
            // that has been reset stops reacting to both.
            subscription = appForegroundState.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(ServiceStateConsumer(this, 0))
            if (modeSubscription == null) {
                // UNKNOWN is filtered out before duplicates are collapsed. For example,
                // LIVE_MONITORING, UNKNOWN, LIVE_MONITORING reaches kind 1 as a single event.
                this.modeSubscription = CommunicationSessionManager.serviceModeSubject
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .filter { it != ServiceMode.UNKNOWN }
                    .distinctUntilChanged { previous, current -> previous == current }
                    .subscribe(ServiceStateConsumer(this, 1))
            }

            // Maps each session id to its model. If two models share an id, toMap keeps the later
            // one.
            val newSessions = sessionsHolder.value.getAllModels().map { it.session.sessionId to it }.toMap(
                HashMap()
            )
            // sessionCores is still empty in this constructor, so removedSessions is empty and
            // every known session gets a new ServiceSessionCore.
            val currentSessions = sessionCores.keys
            val removedSessions = currentSessions - newSessions.keys
            val retainedSessions = newSessions.keys - removedSessions
            removedSessions.forEach { removeId ->
                sessionCores[removeId]?.resetSession()
                sessionCores.remove(removeId)
            }

            // Builds a session core only for ids that have none, so a retained session never gets
            // a second core.
            retainedSessions.forEach { retainId ->
                if (sessionCores[retainId] == null) {
                    newSessions[retainId]
                        ?.let { session -> sessionCores[retainId] = createSessionCore(session) }
                }
            }

            // On this first call foregroundActive and stopping are both false, so it promotes the
            // service with startForeground.
            updateNotification()

            sessionSubscriptions()
            // The partial wake lock is acquired without a timeout in an IO coroutine. It is held
            // until stopServiceImmediately releases it.
            launch {
                // We're going to use partial wake lock
                with(service.getSystemService(Context.POWER_SERVICE) as PowerManager) {
                    wakeLock =
                        newWakeLock(
                            PowerManager.PARTIAL_WAKE_LOCK,
                            "EndlessService::lock"
                        ).apply {
                            acquire()
                        }
                }
            }

        }

        /**
         * Called on every updateNotification to build the activity that a tap on the notification
         * opens.
         */
        abstract fun createContentIntent(): Intent

        /**
         * Set by ServiceStateConsumer (kind 0) under the lock, which then runs handleAppBackground
         * (ForegroundStateCoroutine): that cancels a pending shutdown when the app is back.
         */
        @JvmField
        var appInForeground: Boolean = false

        override fun startCommunication() {
            // For each session core, a session that passes canStartSession is enabled. Only one
            // that also passes canStartCommunication opens its connections.
            synchronized(lock) {
                log.debug("Start AllCommunication called")
                sessionCores.forEach { (_, sessionCore) ->
                    sessionCore.session.session
                        .let { session ->
                            if (this.canStartSession(session)) {
                                sessionCore.enableCommunication()
                                if (this.canStartCommunication(session))
                                    sessionCore.startCommunication()
                            }
                        }

                }
            }
        }

        override fun startStreaming() {
            // Passes the call to every session core under the lock; each session core then decides
            // per required tag what to start.
            synchronized(lock) {
                log.debug("Service start All Streaming was called")
                sessionCores.values.forEach {
                    it.startStreaming()
                }
            }

        }

        override fun stopStreaming() {

            synchronized(lock) {
                sessionCores.values.forEach {
                    it.stopStreaming()
                }
            }
        }

        /**
         * Starts a communication session
         */
        override fun startCommunication(session: CommunicationSession) {
            // An unknown session id does nothing. Otherwise the same two checks as in the
            // all-sessions variant apply to this one core.
            synchronized(lock) {
                sessionCores[session.sessionId]?.apply {
                    if (canStartSession(session)) {
                        enableCommunication()
                        if (canStartCommunication(session)) startCommunication()
                    }
                }
            }

        }


        /**
         * Stops communication for a [CommunicationSession]
         */
        override fun stopCommunication(session: CommunicationSession) {
            synchronized(lock) {
                // cancelStopJob runs first: it clears communicationEnabled, which also ends
                // advertising polling at its next tick, and cancels hub publishing. Only then are
                // the open tags closed.
                this.sessionCores[session.sessionId]?.apply {
                    this.cancelStopJob()
                    stopCommunication()
                }
            }

        }

        override fun stopCommunication() {
            synchronized(lock) {
                log.debug("Stop AllCommunication called")
                sessionCores.values.forEach {
                    it.cancelStopJob()
                    it.stopCommunication()
                }

            }
        }

        /**
         * Order matters here. Stopping is set before reset so that reset does not call
         * startForeground again just before stopForeground. stopSelf only requests destruction;
         * onDestroy follows later and, once the count reaches zero, stops the companion core again
         * and drops it.
         */
        override fun stopServiceImmediately() {
            synchronized(lock) {
                log.debug("Stopping service Immediately")
                stopCommunication()
                stopping.set(true)
                reset()
                service.stopForeground(true)
                service.stopSelf()
                // The lock is released only while held, because releasing an unheld
                // reference-counted wake lock throws.
                wakeLock?.let { wakeLock ->
                    if (wakeLock.isHeld) {
                        wakeLock.release()
                    }
                }
                stopping.set(false)
            }
        }

        /**
         * Routes the request by session id to that session core; ids with no core are dropped.
         */
        override fun dispatchRequest(
            session: CommunicationSession,
            tag: String,
            request: Request
        ) {
            synchronized(lock) {
                sessionCores[session.sessionId]?.dispatchRequest(session, tag, request)
            }
        }

        /**
         * True only when the core reports a connection and at least one model has sessionActive
         * set. A connected core whose sessions are all inactive gives false.
         */
        fun hasCommunicatingSession() = isConnected() && sessionCores.values.map {
            it.session.sessionActive
        }.contains(
            true
        )

        fun startServiceTerminateTimer() {
            // A countdown that is already running is left alone; this function never restarts or
            // extends it.
            if (terminateTimer == null) {
                log.debug("Service stop timer started")
                // The start time is recorded before the first notification update, so that update
                // already shows the full remaining delay.
                stopTimerStart = System.currentTimeMillis()
                updateNotification()
                terminateTimer = launch {
                    val stopCheckDelay = SECONDS.toMillis(getIdleTimeoutSeconds())
                    val elapsedStopDelay = elapsedStopDelay
                    // With the defaults this is min(60,000, 1,800,000) = 60,000 ms, so the
                    // notification text is refreshed once a minute.
                    val refreshDelay = minOf(
                        stopCheckDelay,
                        elapsedStopDelay
                    )

                    if (!isActive) {
                        stopTimerStart = -1
                        terminateTimer = null
                        return@launch
                    }

                    withContext(Dispatchers.Main) {
                        updateNotification()
                    }

                    // Each pass recomputes the remaining time from the start timestamp rather than
                    // counting waits, so time spent in notification updates does not stretch the
                    // countdown.
                    while (true) {
                        val currentStopDelay =
                            elapsedStopDelay - (System.currentTimeMillis() - stopTimerStart)

                        if (currentStopDelay <= 0) {
                            break
                        }

                        // The last wait is shortened to what is left. With 25,000 ms remaining it
                        // waits 25,000 ms, and the next pass breaks out of the loop.
                        val refreshIn = minOf(
                            refreshDelay, currentStopDelay
                        )

                        log.debug("Service will stop in ${DateUtils.formatElapsedTime(MILLISECONDS.toSeconds(currentStopDelay))}. Next check after ${DateUtils.formatElapsedTime(MILLISECONDS.toSeconds(refreshIn))}")

                        delay(refreshIn)
                        if (!isActive) {
                            stopTimerStart = -1
                            terminateTimer = null
                            return@launch
                        }

                        withContext(Dispatchers.Main) {
                            updateNotification()
                        }
                    }

                    withContext(Dispatchers.Main) {
                        // Final decision: an app in the foreground keeps the service, and no
                        // connection stops it. While connected, UNKNOWN stops it, LIVE_MONITORING
                        // stops it only when no session is active, and other modes keep it.
                        val stopService = if (appInForeground) {
                            false
                        } else if (!isConnected()) {
                            true
                        } else {
                            when (CommunicationSessionManager.serviceMode) {
                                ServiceMode.UNKNOWN -> true
                                ServiceMode.LIVE_MONITORING -> !hasCommunicatingSession()
                                else -> false
                            }
                        }
                        // A core its destroyed service already dropped stops nothing: its reset would stop
                        // the communications of the service created since.
                        if (stopService && serviceCore === this@ServiceCore) {
                            log.debug("No valid communication is active. Stopping service now")
                            stopServiceImmediately()
                            stopTimerStart = -1
                        }
                    }
                    // Clears the timer state, so a later background event can start a fresh
                    // countdown.
                    stopTimerStart = -1
                    terminateTimer = null
                }
            } else {
                log.debug("Service stop timer already running")
            }
        }

        fun handleAppBackground() {
            // Called from onUnbind and after foreground changes. Only an AppServiceCore evaluates
            // the keep-or-countdown rules; every core still refreshes its notification at the end.
            synchronized(lock) {

                if (this is AppServiceCore) {
                    if (appInForeground) {
                        log.debug("App in foreground. Not stopping service.")
                        cancelTerminateTimer()
                    } else {
                        when (CommunicationSessionManager.serviceMode) {

                            // In live monitoring, connected with an active session keeps the
                            // service and cancels any countdown. Connected without an active
                            // session, or not connected at all, starts the countdown.
                            ServiceMode.LIVE_MONITORING ->
                                if (isConnected()) {
                                    if (hasCommunicatingSession()) {
                                        log.debug(
                                            "ServiceMode[${CommunicationSessionManager.serviceMode}]: App in " +
                                                    "background and session is active. Not stopping service."
                                        )
                                        cancelTerminateTimer()
                                    } else {
                                        log.debug(
                                            "ServiceMode[${CommunicationSessionManager.serviceMode}]: App in " +
                                                    "background and communicating but session is not active. " +
                                                    "Shutting down service in ${getStopDelaySeconds()} seconds."
                                        )
                                        startServiceTerminateTimer()
                                    }
                                } else {
                                    log.debug(
                                        "ServiceMode[${CommunicationSessionManager.serviceMode}]: App in " +
                                                "background and not communicating. " +
                                                "Shutting down service in ${getStopDelaySeconds()} seconds."
                                    )
                                    startServiceTerminateTimer()
                                }

                            // In device configuration, being connected is enough to keep the
                            // service. Whether a session is active is not checked here.
                            ServiceMode.DEVICE_CONFIGURATION -> {
                                if (isConnected()) {
                                    log.debug(
                                        "ServiceMode[${CommunicationSessionManager.serviceMode}]: App " +
                                                "in background and connected. Not stopping service."
                                    )
                                    cancelTerminateTimer()
                                } else {
                                    log.debug(
                                        "ServiceMode[${CommunicationSessionManager.serviceMode}]: App " +
                                                "in background and not communicating. " +
                                                "Shutting down service in ${getStopDelaySeconds()} seconds."
                                    )
                                    startServiceTerminateTimer()
                                }
                            }

                            else -> {
                                log.debug(
                                    "ServiceMode[${CommunicationSessionManager.serviceMode}]: App in " +
                                            "background and not communicating. " +
                                            "Shutting down service in ${getStopDelaySeconds()} seconds."
                                )
                                startServiceTerminateTimer()
                            }
                        }
                    }
                }
                updateNotification()
            }

        }

        /**
         * Clears the start time only when a timer existed. With no timer it just nulls the
         * reference and refreshes the notification.
         */
        private fun cancelTerminateTimer() {
            terminateTimer?.let {
                log.debug("Service stop timer cancelled")
                stopTimerStart = -1
            }

            terminateTimer?.cancel()
            terminateTimer = null
            updateNotification()
        }


        open fun updateNotification() {
            synchronized(lock) {
                // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of the same pending
                // intent on each call. FLAG_IMMUTABLE is required from API 31.
                notificationBuilder.setContentIntent(
                    PendingIntent.getActivity(
                        service,
                        0,
                        createContentIntent(),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                notificationBuilder.setWhen(System.currentTimeMillis())
                notificationBuilder.setContentText(describeState())
                when {
                    // Once in the foreground, notify with the same id replaces the notification in
                    // place. During a stop nothing is posted; otherwise the first call promotes
                    // the service.
                    foregroundActive -> {
                        log.debug("Service in foreground, Updating foreground notification")
                        notificationManager.notify(
                            ONGOING_NOTIFICATION_ID,
                            notificationBuilder.build()
                        )
                        foregroundActive = true
                    }

                    stopping.get() -> {
                        log.debug("Service getting stopped and no need to move foreground")
                    }

                    else -> {
                        log.debug("Service should be in foreground, moving to Foreground")
                        service.startForeground(
                            ONGOING_NOTIFICATION_ID,
                            notificationBuilder.build()
                        )
                        foregroundActive = true
                    }
                }


            }

        }


        /**
         * With three sessions, two of them ready, and 1,200,000 ms left on the countdown, this
         * gives "2/3 Device Connected. Service will stop in 20:00". Without a countdown it gives
         * "2/3 Device Connected".
         */
        open fun describeState(): CharSequence {
            val activeConnections = sessionCores.values.count { it.session.isReady() }
            return if (this is AppServiceCore && isAwaitingReconnect()) {
                val stopDelay = remainingStopTime()
                val connectionState =
                    if (sessionCores.isNotEmpty()) "$activeConnections/${sessionCores.size} Device Connected. "
                    else "No Device Added. "
                if (stopDelay >= 0) {
                    connectionState + "Service will stop in ${DateUtils.formatElapsedTime(MILLISECONDS.toSeconds(stopDelay))}"
                } else {
                    connectionState
                }

            } else
                if (sessionCores.isNotEmpty()) "$activeConnections/${sessionCores.size} Device Connected"
                else "No Device Added"
        }

        /**
         * Resets the service for communication with [BaseCommunicationModel]'s.
         */
        open fun reset() {
            // Order: drops the foreground flag, cancels the countdown and clears the alarm
            // notification. It then disposes the foreground subscription, resets every session
            // core and disposes the mode subscription. Finally it cancels the session job and
            // empties sessionCores, so later calls find no sessions until new cores are added.
            synchronized(lock) {
                log.debug("Resetting Communication Service")
                foregroundActive = false
                cancelTerminateTimer()
                notificationManager.cancel(ALARM_NOTIFICATION_ID)
                synchronized(lock) {
                    subscription?.dispose()
                    subscription = null
                }
                sessionCores.values.forEach {
                    it.resetSession()
                }

                modeSubscription?.dispose()
                modeSubscription = null

                sessionJob?.cancel()
                sessionJob = null

                sessionCores.clear()

                // Skipped while stopServiceImmediately runs, so the service is not promoted again
                // just before stopForeground.
                if (!stopping.get())
                    updateNotification()
            }
        }
    }

    /**
     * Holds only weak references to the context and the core, so it does not keep them alive.
     * Calls made through a reference that has been collected simply do nothing.
     */
    abstract class ServiceSessionCore(
        val contextRef: WeakReference<Context>,
        val coreRef: WeakReference<ServiceCore>,
        val session: BaseCommunicationModel
    ) : CommunicationBinder, CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO

        /** Tags (streaming modes) that have a communication now. */
        abstract val tags: Set<String>

        private var initJob: Job? = null
        private var pairingJob: Job? = null
        private var stopJob: Job? = null
        /**
         * Set by enableCommunication and cleared by cancelStopJob; advertising polling ends at its
         * first tick after this turns false.
         */
        var communicationEnabled = false

        /**
         * Each core starts three independent IO coroutines for its model. Only the hub publishing
         * job is relaunched by startCommunication after a reset; the listener and connection
         * coroutines are not.
         */
        init {
            // Required connection tags and hand-off states of the model open and close the
            // communications (CommunicationStateListener).
            initJob?.cancel()
            initJob = launch {
                CommunicationStateListener(this@ServiceSessionCore).run()
            }

            // Connect / remote disconnect start and stop streaming in live monitoring.
            pairingJob?.cancel()
            pairingJob = launch {
                ConnectionStateCoroutine(this@ServiceSessionCore).run()
            }

            // Hub packets are published while the MQTT mode is supported.
            stopJob?.cancel()
            stopJob = launch {
                HubPacketPublishCoroutine(this@ServiceSessionCore).run()
            }

            // The model is started during construction, so a new session core begins communicating
            // before anyone calls startCommunication on it.
            session.startSession()
            session.startCommunication()
        }

        /** Opens and starts the communication of one tag. */
        abstract fun createCommunication(tag: String, context: Context)
        abstract fun stopCommunication(tag: String)
        abstract fun dispatchRequest(tag: String, request: Request)

        fun describeConnection(): String = synchronized(lock) {
            "Connection State: . " +
                    "Module type: ${session.moduleId}." +
                    " Has connection? ${"no"}. Has comms? ${
                        "no"
                    }."
        }

        /**
         * The session argument is ignored, because this core only serves its own model. The call
         * goes to the tag-based dispatch under the lock.
         */
        override fun dispatchRequest(
            session: CommunicationSession,
            tag: String,
            request: Request
        ) {
            synchronized(lock) {
                dispatchRequest(tag, request)
            }
        }

        /**
         * Does nothing once the context has been collected; otherwise the subclass opens the
         * communication for this tag.
         */
        fun addConnection(name: String) {
            synchronized(lock) {
                log.debug("Start Communication called $name Session = ${session.session}")
                contextRef.get()?.let { readyContext ->
                    createCommunication(name, readyContext)
                }
            }
        }

        /**
         * Idempotent: repeated calls leave communicationEnabled true.
         */
        fun enableCommunication() {
            synchronized(lock) {
                if (!this.communicationEnabled) {
                    this.communicationEnabled = true
                }
            }
        }

        fun removeConnection(name: String) {
            synchronized(lock) {
                log.debug("Stop Communication called for $name Session = ${session.session}")
                stopCommunication(name)
            }
        }

        /**
         * The session argument is ignored in both overloads; they act on this core's own model.
         */
        override fun startCommunication(session: CommunicationSession) {
            startCommunication()
        }

        override fun stopCommunication(session: CommunicationSession) {
            stopCommunication()
        }

        override fun startCommunication() {
            synchronized(lock) {
                // A stop resets the model (tags, jobs): it is started again as at construction.
                if (stopJob == null) {
                    // cancelStopJob nulls stopJob, so this relaunches hub publishing only after a
                    // stop or reset has cancelled it, never a second copy.
                    stopJob = launch {
                        HubPacketPublishCoroutine(this@ServiceSessionCore).run()
                    }
                }
                session.startSession()
                session.startCommunication()
                // Opens one connection per tag the model requires, then lets the core refresh the
                // connected-count text.
                session.requiredTags.forEach { module ->
                    addConnection(module)
                }
                coreRef.get()?.updateNotification()
            }

        }


        override fun stopCommunication() {
            synchronized(lock) {
                log.debug("Stop AllCommunication called")

                // Closes the tags that currently have a communication, which may differ from the
                // tags the model requires, and then resets the model.
                tags.forEach { stopCommunication(it) }
                session.reset()
                coreRef.get()?.updateNotification()
            }
        }

        override fun startLocationUpdates() {
            synchronized(lock) {
                coreRef.get()
            }
        }

        override fun stopLocationUpdates() {
            synchronized(lock) {
                coreRef.get()
            }
        }

        /**
         * At the session level this only resets this session; the service itself keeps running.
         */
        override fun stopServiceImmediately() {
            synchronized(lock) {
                log.debug("Stopping service Immediately Session = ${session.session}")
                resetSession()
            }
        }

        override fun startStreaming() {
            synchronized(lock) {
                log.debug("Service start All Streaming was called Session = ${session.session}")
                // Each required tag is handled on its own. Tags other than sensor, hub and cloud
                // mode are skipped.
                session.requiredTags.forEach { module ->
                    when (module) {
                        StreamingConfig.SENSOR_MODE -> {
                            log.debug("Sensor Streaming was called Session = ${session.session}")
                            startStreaming(module)
                            startAdvertisingPolling()
                        }

                        StreamingConfig.HUB_MODE -> {
                            startStreaming(module)
                            // After hub streaming starts, the hub is asked for its paired sensor
                            // info through the normal dispatch path.
                            dispatchRequest(
                                session.session,
                                module,
                                Request(AckRequestType.GET_HUB_PAIRED_SENSOR_INFO)
                            )
                        }

                        StreamingConfig.CLOUD_MODE -> {
                            (session.getState(CommunicationStateType.HandOffState.INSTANCE) as? CommunicationState.HandOffState)?.let {
                                onHandOffState(it.state)
                            }

                        }
                    }
                }
            }
        }

        private var subscriptionReference: Disposable? = null


        private fun startAdvertisingPolling() {
            // Only hub modules poll; for any other module id this returns before touching the
            // subscription.
            if (session.moduleId != ModuleID.HUB) {
                return
            }

            // A previous polling subscription is disposed first, so repeated starts keep only one
            // interval running.
            subscriptionReference?.dispose()
            // First tick after 2 s, then every 180 s. A tick seen while communicationEnabled is
            // false throws, which ends the stream and logs "Service not communicating"; disabling
            // at 100 s ends it at the 182 s tick.
            subscriptionReference = Observable
                .interval(
                    2,
                    180,
                    SECONDS,
                    Schedulers.io()
                )
                .map {
                    if (communicationEnabled)
                        it
                    else
                        throw RuntimeException(
                            "Service not communicating"
                        )
                }.doOnError {

                }
                .subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe({ }, { log.debug("Advertising polling ended: ${it.message}") })
        }

        /** Closes this core when its session leaves the service (SessionSubscriptionsCoroutine). */
        fun close() = resetSession()

        /**
         * Order: closes the tags and resets the model through stopCommunication, then cancels the
         * model's own job and hub publishing. It then cancels the connection and listener
         * coroutines and finally returns the model to idle.
         */
        fun resetSession() {
            synchronized(lock) {
                log.debug("Resetting Communication Service Session = ${session.session}")
                stopCommunication()
                stopLocationUpdates()
                session.sessionJob?.cancel()
                session.sessionJob = null
                cancelStopJob()

                pairingJob?.cancel()
                pairingJob = null

                initJob?.cancel()
                initJob = null

                session.reset()
                session.resetToIdle()
            }
        }

        /**
         * Clearing the flag also stops advertising polling at its next tick; the hub publish job
         * is cancelled right away.
         */
        fun cancelStopJob() {
            synchronized(lock) {
                if (this.communicationEnabled) {
                    this.communicationEnabled = false
                }
                stopJob?.cancel()
                stopJob = null
            }
        }

        override fun stopStreaming() {
            synchronized(lock) {
                // Stops every tag the model requires, whether or not that tag's stream was
                // started.
                session.requiredTags.forEach {
                    stopStreaming(it)
                }
            }

        }

        /** The sensor-mode connection is going away (CommunicationStateHandler). */
        fun stopSensorAdvertising() {
            // Only hub modules have polling to stop. Polling is disposed before the stop request
            // goes out on the sensor-mode tag through the locking dispatch overload.
            if (session.moduleId != ModuleID.HUB) {
                return
            }
            subscriptionReference?.dispose()
            subscriptionReference = null
            log.debug("Sending Stop Sensor Advertising command Session = ${session.session}")
            dispatchRequest(
                session.session,
                StreamingConfig.SENSOR_MODE,
                SensorStopRequest(0)
            )
        }

        abstract fun startStreaming(tag: String)

        abstract fun stopStreaming(tag: String)

        /**
         * Called by startStreaming for cloud mode with the model's current hand-off state.
         */
        abstract fun onHandOffState(handOffState: SensorHandOffState)
    }
}
