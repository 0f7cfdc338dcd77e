/*
 * Finds the sensor's stored sessions that overlap a requested time range and then collects the
 * data pages that follow. requestBackfill checks the manager's state, stores the range in seconds,
 * subscribes an EventCollector to the model's session flow and asks for database info. The
 * collector then walks session infos from the newest session id downward, clips each overlapping
 * session to the range, and passes the results to the SessionStateListener. Later page events are
 * gathered into pendingPages and delivered to the SessionEventListener in batches or when the
 * download ends, while scheduleTimeout ends a stalled download. The state, downloadMode and shared
 * lists are changed from coroutines on Dispatchers.IO, and the paths that report an outcome call
 * reset(), which drops both listeners.
 */
package app.comm

import app.chart.scale.ConnectionState
import app.comm.model.BaseCommunicationModel
import app.comm.model.CommunicationSessionManager
import app.commands.DatabaseSessionInfoRequest
import app.event2.DatabaseInfoEvent
import app.event2.DatabaseSessionInfoEvent
import app.event2.DownloadDataCollectionEvent
import kotlinx.coroutines.launch
import com.dalvono.swallow.core.common.util.displaySecondsSince2000ToTimeInMillis
import com.dalvono.swallow.core.common.util.displayTimeInMillisToSecondsSince2000
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.common.util.toTimeRange
import com.dalvono.swallow.core.common.util.toTimeStringDebug
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import device.ble.StreamingConfig
import data.DatabaseRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import messages.ConnectionStateMessage
import messages.Message2
import messages.NackMessage
import kotlinx.coroutines.flow.FlowCollector
import org.koin.core.context.GlobalContext
import requests.AckRequestType
import request.Request
import kotlin.coroutines.CoroutineContext
import java.lang.ref.WeakReference

class BackFillRequestManager: CoroutineScope {
    @JvmField
    val logger = taggedLog("BackFillRequestMgr")

    /**
     * Resolved from the Koin global context on first access, so Koin must be started before the
     * first backfill request.
     */
    private val repositoryLazy = lazy { GlobalContext.get().get<CommunicationSessionManager>() }
    val repository: CommunicationSessionManager get() = repositoryLazy.value

    /**
     * The context has no Job of its own, so each launched coroutine has no parent and stops only
     * through its own handle in timeoutJob or eventJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * The single pending timeout loop. scheduleTimeout replaces it, and cancelTimeoutJob clears it
     * when a download ends.
     */
    private var timeoutJob: Job? = null
    private var eventJob: Job? = null
    /**
     * Held weakly, so the binder can be collected. requestBackfill checks only that the reference
     * is set, and a cleared referent makes every dispatchRequest call a no-op through the
     * null-safe dispatcher.
     */
    @JvmField
    var dispatcherRef: WeakReference<CoreCommunicationService.CommunicationBinder>? = null
    val dispatcher: CoreCommunicationService.CommunicationBinder? get() { return dispatcherRef?.get() }

    /**
     * The requested range with its time in seconds since 2000, as produced by
     * convertRangeToSeconds. Session and page times are compared against it, and it is converted
     * back to milliseconds before it reaches a listener.
     */
    @JvmField
    var pendingRequest: TimedReading? = null
    /**
     * Target of the SessionEventListener calls. Several end paths call reset() only when this is
     * non-null.
     */
    @JvmField
    var session: CommunicationSession? = null

    /**
     * Receives the result of the session search. reset() sets it to null, so it must be read into
     * a local before reset() when it is used afterwards.
     */
    private var callback: SessionStateListener? = null
    @JvmField
    var sessionListener: SessionEventListener? = null

    @JvmField
    var state: Int = 1 // 1 = idle, 2 = searching for sessions, 3 = downloading
    /**
     * Holds session infos keyed by session id (currentSessionId), not by ordinal. Because the walk
     * goes downward, the entry for id + 1 is the next newer session, and its start time closes the
     * current session. requestBackfill clears it, but reset() does not.
     */
    @JvmField
    val sessionInfoByOrdinal = HashMap<Int, DatabaseSessionInfoEvent>()
    private var currentDatabaseInfo: DatabaseRecord? = null
    @JvmField
    var lastSessionInfo: DatabaseSessionInfoEvent? = null
    /**
     * The database index that a DatabaseInfoEvent record must match. It is also sent as the first
     * argument of every DatabaseSessionInfoRequest.
     */
    @JvmField
    var requestedSessionId: Int = -1
    /**
     * The session id being walked. It starts at the newest id in the database and drops by 1 for
     * each session info received.
     */
    private var currentSessionId: Int = -1
    /**
     * At -1 the batch check never matches, because a list size is never negative. Pages are then
     * delivered only at the end, on timeout, on an invalid page or on a disconnect.
     */
    @JvmField
    var pageBatchSize: Int = -1
    /**
     * Set to the session that straddles the requested start. The walk stops on that session,
     * because older sessions end before the range begins.
     */
    private var leftBoundarySessionId = -1
    /**
     * Kept in ascending time order, because each newly found (older) session is inserted at index
     * 0.
     */
    private val foundSessions = ArrayList<TimedReading>()
    @JvmField
    val pendingPages = ArrayList<DownloadDataCollectionEvent>()

    /**
     * Volatile because the collector writes it while the timeout coroutine reads it, possibly on
     * different IO threads.
     */
    @Volatile @JvmField var downloadMode: DownloadMode = DownloadMode.InactiveMode

    /**
     * expectedOrdinal is 0 in both object modes. In ActiveMode it holds the ordinal of the last
     * valid page, which the collector overwrites on each valid page.
     */
    sealed class DownloadMode(val expectedOrdinal: Long = 0L) {
        object InactiveMode : DownloadMode()
        object RequestedMode : DownloadMode()
        class ActiveMode(expectedOrdinal: Long) : DownloadMode(expectedOrdinal)
    }

    /**
     * Must run before the first request is dispatched. A second call cancels the earlier
     * collector, so only one collector ever feeds this manager.
     */
    fun startEventListening(model: BaseCommunicationModel) {
        // Restart event job if is already running
        eventJob?.cancel()
        eventJob = null

        // Started in place so the collector subscribes before the caller sends its request: the
        // flow keeps nothing, and a reply emitted before the subscription was lost.
        eventJob = launch(start = kotlinx.coroutines.CoroutineStart.UNDISPATCHED) {
            // collect does not return while the flow stays active, so this job lives until it is
            // cancelled by reset() or by a later call to this method.
            model.sessionFlow.collect(EventCollector(this@BackFillRequestManager, model))
        }
    }

    /**
     * Clears only the search state and the listeners. pendingRequest, session, pendingPages,
     * downloadMode and sessionInfoByOrdinal survive. When reset() is called from inside
     * EventCollector, it cancels the coroutine that is running the collector itself, so the rest
     * of that emit runs only until the next suspension point.
     */
    internal fun reset() {
        this.state = 1
        this.callback = null
        this.sessionListener = null
        this.foundSessions.clear()
        this.eventJob?.cancel()
        this.eventJob = null
        this.leftBoundarySessionId = -1
    }

    /**
     * Converts only the time bounds from seconds since 2000 to milliseconds. The other three
     * fields are copied unchanged.
     */
    internal fun convertRangeToMillis(range: TimedReading): TimedReading {
        return TimedReading(
            LongRange(
                displaySecondsSince2000ToTimeInMillis(range.time.first),
                displaySecondsSince2000ToTimeInMillis(range.time.last)
            ),
            range.rangeStart,
            range.rangeEnd,
            range.elapsedMillis,
        )
    }

    /**
     * Inverse of convertRangeToMillis. It is applied once, when a request is stored, so that range
     * checks happen in the device's seconds.
     */
    fun convertRangeToSeconds(range: TimedReading): TimedReading {
        return TimedReading(
            LongRange(
                displayTimeInMillisToSecondsSince2000(range.time.first),
                displayTimeInMillisToSecondsSince2000(range.time.last)
            ),
            range.rangeStart,
            range.rangeEnd,
            range.elapsedMillis,
        )
    }

    /**
     * Returns false when the model reports no Asic state or reports a state of another type.
     */
    fun isAsicEnabled(model: BaseCommunicationModel): Boolean {
        val asicState = model.getState(CommunicationStateType.AsicState.INSTANCE)
        return (asicState as? CommunicationState.Asic)?.value ?: false
    }

    private fun cancelTimeoutJob() {
        timeoutJob?.cancel()
        timeoutJob = null
    }

    /**
     * Each tick only checks the mode. In ActiveMode and RequestedMode it grows by 1000 per tick
     * (2000, 3000 ... 15000) and throws once it passes 15000, after about 119 s without a page; the
     * timeout is then reported to the session listener. In InactiveMode it ticks at perPage until
     * cancelled.
     */
    fun scheduleTimeout(perPage: Long = 2000L) {
        // Each call restarts the delay at perPage. Because a call is made after every page that
        // does not end the download, the roughly 119 s limit counts only from the last page
        // received.
        timeoutJob?.cancel()
        timeoutJob = launch {
            // A worked example: the delays run 2000, 3000 … 15000 ms. After the 15000 ms wait the
            // value becomes 16000 ms, and the check below throws.
            var delayMillis: Long = perPage
            try {
                while (true) {
                    // Runs until the job is cancelled by the next page or a state change
                    delay(delayMillis)
                    val message = if (pendingPages.isEmpty()) "No data received" else "Partial data received"
                    logger.log("downloadedPages size => ${pendingPages.size}")

                    // if there was data downloaded partially
                    if (downloadMode is DownloadMode.ActiveMode)
                        // ActiveMode and RequestedMode are mutually exclusive, so at most one of
                        // these two increments applies per tick.
                        delayMillis += 1000

                    // if there's no data downloaded partially
                    if (downloadMode is DownloadMode.RequestedMode)
                        delayMillis += 1000

                    if (delayMillis > 15000) {
                        throw CommunicationSessionTimeout(message)
                    }
                }
            } catch (e: CommunicationSessionTimeout) {
                logger.log("Download timed out: ${e.message}")
                // Partial pages are delivered before the error, and only when a session is set.
                // Otherwise they are dropped by the clear below.
                session?.let { s ->
                    if (pendingPages.isNotEmpty()) {
                        sessionListener?.onModulesUpdated(s, pendingPages.toTypedArray())
                    }
                    sessionListener?.onSessionError(s, CommunicationError.NoConnection)
                }
                pendingPages.clear()
                state = 1
                downloadMode = DownloadMode.InactiveMode
                // reset() does not touch timeoutJob, so this job ends on its own after the catch
                // block.
                reset()
            }
        }
    }

    /**
     * Used only as control flow: it is thrown by the timeout loop and caught in the same
     * coroutine. It never escapes the job.
     */
    private class CommunicationSessionTimeout(message: String, cause: Throwable? = null): Throwable(message, cause)

    /**
     * Receives every message from the model's session flow and reads only the second element of
     * each pair. It branches on the message type: database info, session info, data page,
     * connection state or NAK.
     */
    private class EventCollector(
        private val manager: BackFillRequestManager,
        private val model: BaseCommunicationModel
    ) : FlowCollector<Pair<*, Message2>> {

        override suspend fun emit(value: Pair<*, Message2>) {
            val event = value.second
            if (event is DatabaseInfoEvent) {
                for (dbInfo in event.records) {
                    // Only the record whose index equals requestedSessionId starts the walk. The
                    // other records in the event are ignored.
                    if (dbInfo.index == manager.requestedSessionId) {
                        // 5 sessions are found by searching on Indices 0,1,2,3,4
                        // The range is 0 to 4 (first=0,last=4,count=5)
                        manager.currentDatabaseInfo = dbInfo
                        // A worked example: with oldestSessionId 10 and sessionCount 5, the walk
                        // starts at the newest id, 14, and runs down to 10.
                        manager.currentSessionId = dbInfo.oldestSessionId + (dbInfo.sessionCount - 1)
                        manager.logger.log(
                            "Database Info Received oldestSessionId: " +
                                "${dbInfo.oldestSessionId}, sessionCount: ${dbInfo.sessionCount}"
                        )

                        manager.logger.log("Setting currentSessionId to ${manager.currentSessionId}")
                        // Returning here keeps the no-match error below from firing after a
                        // matching record has been found.
                        manager.requestSessionInfo(model, manager.currentSessionId)
                        return
                    }
                }

                // When no record matches, the error is reported and reset() runs only if a request
                // is pending. Otherwise only the state returns to idle.
                manager.state = 1
                manager.pendingRequest?.let {
                    manager.logger.debug("Found no DatabaseInfo entries for the requested Type")
                    manager.callback?.onSessionError(
                        manager.convertRangeToMillis(it),
                        SessionRequestError.NoSessionToSatisfyRange
                    )
                    manager.reset()
                }

            } else if (event is DatabaseSessionInfoEvent) {
                // We Received a Session Info

                manager.sessionInfoByOrdinal[manager.currentSessionId] = event

                // Without a pending time range the session is not classified, but the walk below
                // still advances.
                if (manager.pendingRequest?.time != null) {
                    val requestedRangeSeconds = manager.pendingRequest?.time

                    // isContinued is used only in the log line below.
                    val isContinued = ((event.sessionIndex).toShort() == 3.toShort() ||
                        ((event.sessionIndex).toShort() == 4.toShort())
                        )
                    val startTimeInSeconds = event.startTime
                    // When no newer session has been seen, as for the newest session, the session
                    // is treated as lasting until the requested end.
                    val nextSessionInfo = manager.sessionInfoByOrdinal[(manager.currentSessionId + 1)]
                    val endTimeInSeconds = if(nextSessionInfo != null) {
                        manager.logger.log("Using the next Session StartTime as endTime. ${nextSessionInfo.startTime}")
                        nextSessionInfo.startTime
                    } else {
                        requestedRangeSeconds!!.last
                    }

                    manager.logger.log(
                        "SessionInfo sessionId:${manager.currentSessionId}, " +
                        "StartTime:${startTimeInSeconds.toTimeStringDebug()} " +
                        "EndTime:${endTimeInSeconds.toTimeStringDebug()}, oldestOrdinal: ${event.endTime}" +
                        ", IsContinued: $isContinued"
                    )

                    val infoTimeRangeSeconds = LongRange(
                        startTimeInSeconds,
                        endTimeInSeconds
                    )

                    manager.logger.log(
                        "DataBase Session [${manager.currentSessionId}] " +
                            "DB Time Range. ${infoTimeRangeSeconds.toTimeStringDebug()}"
                    )

                    // A worked example with a request of [1000, 5000] s. A session from 2000 to
                    // 3000 falls inside the range. A session from 500 with the next session
                    // starting at 1500 splits at the left boundary and becomes [1000, 1500]. A
                    // session from 4000 with the next session starting at 6000 splits at the right
                    // boundary and becomes [4000, 5000]. A session from 6000 matches no case.
                    var validSession: TimedReading?
                    if ((startTimeInSeconds > requestedRangeSeconds!!.first) && (startTimeInSeconds < requestedRangeSeconds.last) && (endTimeInSeconds <= requestedRangeSeconds.last)) {
                        // Session is completely within Requested Time Range
                        manager.logger.debug("Session is completely within Requested Time Range")
                        // The third field receives the id of the session being walked, the fourth
                        // its sessionIndex, and the last the session's unclipped start in
                        // milliseconds.
                        validSession = TimedReading(
                            LongRange(
                                displaySecondsSince2000ToTimeInMillis(startTimeInSeconds),
                                displaySecondsSince2000ToTimeInMillis(endTimeInSeconds)
                            ),
                            manager.currentSessionId,
                            event.sessionIndex,
                            displaySecondsSince2000ToTimeInMillis(startTimeInSeconds)
                        )
                    } else if ((startTimeInSeconds <= requestedRangeSeconds.first) && (endTimeInSeconds > requestedRangeSeconds.first)) {
                        // A start exactly equal to the requested start falls here rather than into
                        // the inside case, because that case needs a strictly later start.
                        manager.logger.debug("Session is Split by Start Time (Left Boundary)")

                        // Split or gap of contiguous records by Start Time
                        validSession = TimedReading(
                            LongRange(
                                displaySecondsSince2000ToTimeInMillis(requestedRangeSeconds.first),
                                displaySecondsSince2000ToTimeInMillis(minOf(endTimeInSeconds, requestedRangeSeconds.last))
                            ),
                            manager.currentSessionId,
                            event.sessionIndex,
                            displaySecondsSince2000ToTimeInMillis(startTimeInSeconds)
                        )

                        // Marking this id stops the walk after this session, through the check on
                        // currentDatabaseInfo below.
                        manager.leftBoundarySessionId = manager.currentSessionId
                    } else if ((endTimeInSeconds > requestedRangeSeconds.last) && (startTimeInSeconds > requestedRangeSeconds.first) &&
                        (startTimeInSeconds < requestedRangeSeconds.last)) {
                        manager.logger.debug("Session is Split by EndTime  of request(Right Boundary)")

                        // The end is clipped to the requested end, but the start keeps the
                        // session's own start.
                        validSession = TimedReading(
                            LongRange(
                                displaySecondsSince2000ToTimeInMillis(startTimeInSeconds),
                                displaySecondsSince2000ToTimeInMillis(requestedRangeSeconds.last)
                            ),
                            manager.currentSessionId,
                            event.sessionIndex,
                            displaySecondsSince2000ToTimeInMillis(startTimeInSeconds)
                        )
                    } else {
                        // The walk continues after a non-matching session, because older sessions
                        // may still overlap the range.
                        validSession = null
                    }

                    // Build Raw Ranges to Send in Callback
                    if(manager.leftBoundarySessionId != -1) {
                        manager.logger.log("Left Boundary Found sessionId: ${manager.leftBoundarySessionId} ${validSession?.time?.toTimeRange()}")
                    }

                    if (validSession != null) {
                        // Inserting at the front while the walk moves to older ids keeps the list
                        // sorted oldest first.
                        manager.foundSessions.add(0, validSession)
                        manager.logger.log(
                            "Requested Time Range: ${requestedRangeSeconds.toTimeStringDebug()}. " +
                                "SessionID [${manager.currentSessionId}] Found With possible TimeRange: " +
                                "${validSession.time.toTimeRange()}"
                        )
                    } else {
                        manager.logger.log(
                            "Requested Time Range: ${requestedRangeSeconds.toTimeStringDebug()}. " +
                                "SessionID [${manager.currentSessionId}] does not fit within time range"
                        )
                    }
                }

                // The walk continues while a lower id remains and the left boundary has not been
                // reached. Each step sends one more session info request and returns, so the next
                // step happens on the next emit.
                if(manager.currentDatabaseInfo != null) {
                    // Check if Session OldestSessionId is reached
                    // Check if Left Boundary found
                    if(manager.currentSessionId > manager.currentDatabaseInfo!!.oldestSessionId &&
                        manager.leftBoundarySessionId != manager.currentSessionId) {
                        manager.logger.log("${manager.foundSessions.size} Sessions Found so far...searching for more")
                        manager.currentSessionId -= 1
                        manager.requestSessionInfo(model, manager.currentSessionId)
                        return
                    }
                    manager.logger.debug("Reached Boundary no more sessions to look for this range")
                }

                manager.logger.log("${manager.foundSessions.size} Sessions Found within Range ${manager.pendingRequest?.time?.toTimeStringDebug()}")

                // The search ends here, either at the oldest session or at the left boundary.
                if (manager.foundSessions.isEmpty()) {
                    manager.state = 1
                    manager.pendingRequest?.let {
                        val rangeSeconds = manager.convertRangeToMillis(it)
                        manager.callback?.onSessionError(
                            rangeSeconds,
                            SessionRequestError.NoSessionToSatisfyRange
                        )
                        manager.reset()
                    }
                } else {
                    // Both listener references are dropped by reset(), so the callback is captured
                    // beforehand.
                    manager.state = 1
                    // Reset before handing the sessions on: the listener starts the download on
                    // this manager, and a later reset would cancel its collector and listener.
                    val listener = manager.callback
                    val sessions = manager.foundSessions.toTypedArray()
                    manager.reset()
                    listener?.onSessionsChanged(sessions)
                }
            } else if (event is DownloadDataCollectionEvent) {
                // Page Received
                val isInvalidPage = event.pageStatus.toShort() == 0.toShort()
                // This flag lets the first valid page in RequestedMode announce onSessionConnected
                // even when its ordinal differs from the expected one.
                var startedDownloadMode = false
                // A download begins in RequestedMode. The first page decides the outcome: a valid
                // page switches to ActiveMode, and an invalid page ends the download before any
                // data arrives.
                if (manager.downloadMode == DownloadMode.RequestedMode) {
                    if (!isInvalidPage) {
                        manager.logger.debug("Data is valid.. Marking DownloadMode as active")
                        manager.downloadMode = DownloadMode.ActiveMode(event.ordinal)
                        startedDownloadMode = true
                    } else {
                        // With no data delivered, the connected and disconnected events are sent
                        // back to back, so the listener still sees one complete session.
                        manager.logger.debug("Data is invalid ignoring this Page - SessionDownloadMode Mode:Requested")

                        // Cancel Timeout Job
                        manager.cancelTimeoutJob()

                        // Report Connect and Disconnect Events
                        manager.pendingRequest?.time?.let {
                            manager.session?.let { session ->
                                manager.sessionListener?.onSessionConnected(session, manager.convertRangeToMillis(manager.pendingRequest!!))
                                manager.sessionListener?.onSessionDisconnected(session, manager.convertRangeToMillis(manager.pendingRequest!!))
                                // reset() runs only when both a time range and a session exist.
                                // The clean-up below runs in every case.
                                manager.reset()
                            }
                        }

                        // Clear Downloaded Pages
                        manager.pendingPages.clear()

                        manager.state = 1
                        manager.downloadMode = DownloadMode.InactiveMode
                        return
                    }
                }

                // In InactiveMode a page skips this block, is not stored, and still reaches the
                // batch and end checks below.
                if (manager.downloadMode is DownloadMode.ActiveMode) {
                    if (!isInvalidPage) {
                        manager.downloadMode = DownloadMode.ActiveMode(event.ordinal)
                        manager.logger.log("Received ordinals ${event.ordinal} time: ${event.ordinal.toTimeStringDebug()}")

                        // Notify the Client that Session data has started
                        if (manager.pendingRequest?.time != null) {
                            // A worked example: with a requested start of 1000 s and a
                            // lastSessionInfo startTime of 800, the offset is 200. With a
                            // lastSessionInfo endTime of 5000, the expected ordinal is 5200. A
                            // missing lastSessionInfo counts as 0 in both places.
                            val tzOffset =  if(manager.pendingRequest != null && manager.pendingRequest?.time != null)
                                        manager.pendingRequest!!.time!!.first -
                                                (manager.lastSessionInfo?.startTime ?: 0L)
                                   else
                                        0L
                            // Expected ordinal: the session's oldest ordinal plus the
                            // offset of the requested start from the session start
                            val expectedOrdinal = (manager.lastSessionInfo?.endTime ?: 0L ) + tzOffset
                            // onSessionConnected fires on the first page of a download, or
                            // whenever a page lands exactly on the expected ordinal.
                            if((event.ordinal == expectedOrdinal) || startedDownloadMode) {
                                manager.session?.let { session ->
                                    manager.sessionListener?.onSessionConnected(
                                        session,
                                        manager.convertRangeToMillis(
                                            manager.pendingRequest!!
                                        )
                                    )

                                }
                            }
                        }

                        // Add Page to pending pages for delivery
                        manager.pendingPages.add(
                            DownloadDataCollectionEvent(
                                displaySecondsSince2000ToTimeInMillis(event.ordinal),
                                event.parameter,
                                event.pageStatus
                            )
                        )
                    } else {
                        // An invalid page during an active download ends it. Pages gathered so far
                        // are delivered first, and then the disconnect is reported.
                        manager.logger.debug("Data is invalid ignoring this Page - SessionDownloadMode Mode:Active")

                        // Cancel Timeout Job
                        manager.cancelTimeoutJob()

                        // Send Currently Downloaded Data to Client
                        if (manager.session != null && manager.pendingPages.isNotEmpty()) {
                            // This delivery happens before onSessionDisconnected, because reset()
                            // in the block below drops the listener.
                            manager.sessionListener?.onModulesUpdated(manager.session!!, manager.pendingPages.toTypedArray())
                        }

                        // Clear Downloaded Pages
                        manager.pendingPages.clear()

                        manager.state = 1

                        manager.session?.let {
                            manager.sessionListener?.onSessionDisconnected(it, manager.convertRangeToMillis(manager.pendingRequest!!))
                            manager.reset()
                        }

                        manager.downloadMode = DownloadMode.InactiveMode
                        return
                    }
                }

                // The check runs after the page is added, so a batch is delivered as soon as it
                // reaches pageBatchSize pages.
                val isBatchFull = (manager.pendingPages.size == manager.pageBatchSize)
                if (isBatchFull) {
                    if (manager.session != null) {
                        manager.sessionListener?.onModulesUpdated(manager.session!!, manager.pendingPages.toTypedArray())
                    }
                    manager.pendingPages.clear()
                }

                if (manager.pendingRequest?.time != null) {
                    // Both values are in seconds since 2000. The stored page ordinal was converted
                    // to milliseconds, but event.ordinal itself is still in seconds.
                    if(event.ordinal >= manager.pendingRequest?.time!!.last) {
                        // we have reached the end
                        manager.logger.log("We have reached the end. Event Ordinal:${event.ordinal.toTimeStringDebug()}, requested SessionEndTime ${manager.pendingRequest?.time!!.last.toTimeStringDebug()}")
                        // Cancel Timeout Job
                        manager.cancelTimeoutJob()
                        // Send Currently Downloaded Data to Client
                        if (manager.session != null && manager.pendingPages.isNotEmpty()) {
                            manager.sessionListener?.onModulesUpdated(manager.session!!, manager.pendingPages.toTypedArray())
                        }

                        // Clear Downloaded Pages
                        manager.pendingPages.clear()
                        manager.state = 1

                        manager.session?.let {
                            manager.sessionListener?.onSessionDisconnected(it, manager.convertRangeToMillis(manager.pendingRequest!!))
                            manager.reset()
                        }

                        manager.downloadMode = DownloadMode.InactiveMode
                        return
                    } else {
                        // Every page that does not end the download restarts the timeout at its
                        // first step.
                        manager.scheduleTimeout()
                    }
                } else {
                    manager.scheduleTimeout()
                }

            } else if(event is ConnectionStateMessage) {
                // Process Connection State
                if((event.state == ConnectionState.DISCONNECTED_MANUALLY) || (event.state == ConnectionState.DISCONNECTED_REMOTELY)) {
                    // Notify Client of Disconnect Event
                    manager.logger.debug("Disconnect Occurred During Backfill Process")
                    // Only the idle (1), searching (2) and downloading (3) states are handled. A
                    // disconnect while idle is ignored.
                    if(manager.state == 3 /* Download is Active */) {
                        manager.cancelTimeoutJob()
                        // Send Currently Downloaded Data to Client
                        if (manager.pendingPages.isNotEmpty()) {
                            manager.logger.debug("Sending Currently Downloaded Data to Client")

                            if(manager.session != null) {
                                manager.sessionListener?.onModulesUpdated(manager.session!!, manager.pendingPages.toTypedArray())
                            }

                            // Clear Downloaded Pages
                            manager.pendingPages.clear()
                        }

                        // Report Disconnect event
                        manager.state = 1 // Idle
                        // A disconnect mid-download is reported as an error, not as
                        // onSessionDisconnected, after any partial pages are delivered.
                        manager.session?.let { session ->
                            manager.sessionListener?.onSessionError(session, CommunicationError.NoConnection)
                        }
                        manager.reset()
                    } else if(manager.state == 2 /* Searching for sessions */) {
                        // Backfill Process Looking for this session/sessions to backfill
                        manager.state = 1 // Idle
                        // As in the other search-error paths, the error is reported and reset()
                        // runs only when a request is pending.
                        manager.pendingRequest?.let {
                            val rangeSeconds = manager.convertRangeToMillis(it)
                            manager.logger.debug("Backfill hasn't started yet, Treating session is not available due to disconnect")
                            manager.callback?.onSessionError(
                                rangeSeconds,
                                SessionRequestError.NotConnected
                            )
                            manager.reset()
                        }
                    }
                }
            } else if(event is NackMessage) {
                // Handle Nak
                when (val commReq = event.payload) {
                    // A NAK for either search request ends the walk early. Sessions found so far
                    // are still delivered, and the error is reported only if none were found.
                    AckRequestType.GET_DATABASE_INFO,
                    AckRequestType.GET_DATABASE_SESSION_INFO -> {
                        manager.logger.log("Backfill NAK Received $commReq")
                        manager.state = 1
                        if (manager.foundSessions.isEmpty()) {
                            manager.pendingRequest?.let {
                                val rangeSeconds = manager.convertRangeToMillis(it)
                                manager.callback?.onSessionError(
                                    rangeSeconds,
                                    SessionRequestError.NoSessionToSatisfyRange
                                )
                                manager.reset()
                            }
                        } else {
                            // The callback is captured before reset() clears it, as at the normal
                            // end of the walk.
                            manager.state = 1
                            // Reset first, as when the walk ends (the listener starts the download).
                            val listener = manager.callback
                            val sessions = manager.foundSessions.toTypedArray()
                            manager.reset()
                            listener?.onSessionsChanged(sessions)
                        }
                    }

                    // A rejected page request discards any gathered pages without delivering them,
                    // then reports InvalidRequest.
                    AckRequestType.GET_DATABASE_PAGE -> {
                        manager.logger.log("Backfill NAK Received $commReq")
                        manager.cancelTimeoutJob()
                        manager.pendingPages.clear()
                        manager.downloadMode = DownloadMode.InactiveMode
                        manager.state = 1
                        manager.session?.let {
                            manager.sessionListener?.onSessionError(it, CommunicationError.InvalidRequest)
                            manager.reset()
                        }
                    }

                    else -> {
                        // ignore all other Naks
                    }
                }
            }
        }
    }

    /**
     * Starts the search for the sensor's stored sessions that overlap [range] (DownloadSessionsTask):
     * asks for the database info; EventCollector then walks the session infos and ends in
     * [listener].onSessionsChanged or onSessionError. As for a page download, a missing dispatcher
     * or an operation in progress is reported to the listener instead of being thrown.
     */
    fun requestBackfill(session: CommunicationSession, range: TimedReading, listener: SessionStateListener) {
        // The busy and missing-model checks below report errors through the listener instead of
        // throwing, so the caller gets every outcome through one channel.
        if (dispatcherRef == null) {
            listener.onSessionError(range, SessionRequestError.NotInitialized)
            return
        }
        // Any state other than idle, including an active download, rejects a new search.
        if (state != 1) {
            listener.onSessionError(range, SessionRequestError.IsBusy)
            return
        }
        val model = repository.findModel(session.sessionId)
        if (model == null) {
            listener.onSessionError(range, SessionRequestError.NotConnected)
            return
        }
        // The state is set before the collector starts, so that a disconnect arriving right away
        // is treated as a failed search.
        state = 2 // searching for sessions
        callback = listener
        this.session = session
        // Stored in seconds, because every session and page time it is compared with comes from
        // the device in seconds since 2000.
        pendingRequest = convertRangeToSeconds(range)
        // The database of the sensor's own sessions (the index EventCollector matches).
        requestedSessionId = 129
        // Results from an earlier search are dropped here, because reset() does not clear
        // sessionInfoByOrdinal.
        foundSessions.clear()
        sessionInfoByOrdinal.clear()
        leftBoundarySessionId = -1
        // Listening starts before the request below is dispatched, so the reply cannot arrive
        // before the collector is subscribed.
        startEventListening(model)
        logger.log("Backfill search requested ${range.time}")
        dispatcher?.dispatchRequest(session, StreamingConfig.SENSOR_MODE, Request(AckRequestType.GET_DATABASE_INFO))
    }

    /**
     * The parameter shadows the field of the same name. The id sent is the value passed in, and
     * the database index comes from requestedSessionId.
     */
    private fun requestSessionInfo(model: BaseCommunicationModel, currentSessionId: Int) {
        logger.log("SessionInfo Requested sessionId=$currentSessionId")
        // Both branches send the same request
        if (isAsicEnabled(model)) {
            dispatcher?.dispatchRequest(
                model.session,
                StreamingConfig.SENSOR_MODE,
                DatabaseSessionInfoRequest(
                    requestedSessionId,
                    currentSessionId
                )
            )
        } else {
            dispatcher?.dispatchRequest(
                model.session,
                StreamingConfig.SENSOR_MODE,
                DatabaseSessionInfoRequest(
                    requestedSessionId,
                    currentSessionId
                )
            )
        }
    }

}
