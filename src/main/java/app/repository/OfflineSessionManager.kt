/*
 * Coordinates downloading stored readings from a connected module to fill gaps in a profile's
 * recorded sessions. Shared state flows hold three things: the missing sessions, the ranges the
 * module reports as available, and the single session currently being downloaded. The availability
 * listener and the event listener update these flows as the communication layer calls back.
 * processAvailableRanges matches the first available range against the missing sessions to choose
 * the download target, creating sessions when none remain. onModulesUpdated then folds incoming
 * readings into per-parameter trends and summaries, which are written to session files and the
 * database on a cached thread pool that renewExecutor replaces at most every five minutes.
 */
package app.repository

import app.alarm.service.TrendDataStore
import app.binding.adapters.FileStore
import app.binding.adapters.PreferencesStore
import app.chart.DataPoint
import app.comm.BackFillRequestManager
import app.comm.CommunicationError
import app.comm.SessionEventListener
import app.comm.SessionRequestError
import app.comm.SessionStateListener
import app.comm.TimedReading
import app.data.ExceptionId
import app.data.ParameterType
import app.data.DatabaseProvider
import app.event2.DownloadDataCollectionEvent
import app.model.Module
import app.model.Profile
import app.model.Session
import app.model.ParameterSummary as SessionParameterSummary
import app.model.card.ReportType
import app.share.ShareUtils
import session2.ParameterSummary
import session2.ParameterTrend
import com.dalvono.swallow.core.common.util.toTimeRange
import com.dalvono.swallow.core.common.util.toTimeString
import com.dalvono.swallow.core.models.communication.CommunicationSession
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.io.File
import java.util.EnumMap
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min

object OfflineSessionManager {
    @JvmField
    val LOG = ShareUtils.createLogger("BackFillSessionMGR")

    @JvmField
    val sessionCache = BackFillRequestManager()
    /**
     * Holds the query started by observeCurrentProfile; it is disposed before each new query so at
     * most one runs at a time.
     */
    var sessionSubscription: Disposable? = null
    var availabilitySubscription: Disposable? = null
    var eventSubscription: Disposable? = null

    /**
     * Replaced by renewExecutor, hence the private setter; the dispatcher below reads it on every
     * access.
     */
    var executor = Executors.newCachedThreadPool(SessionThreadFactory.initial)
        private set

    /**
     * The context is rebuilt from the current executor each time it is read, so coroutines
     * launched after renewExecutor swaps the pool run on the new one.
     */
    private val dispatcher = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = executor.asCoroutineDispatcher()
    }

    @JvmField
    val connectionState: MutableStateFlow<Module?> = MutableStateFlow(null)
    @JvmField
    val profile: MutableStateFlow<Profile?> = MutableStateFlow(null)
    @JvmField
    val sessionsList: MutableStateFlow<List<Session>> = MutableStateFlow(emptyList())
    val availableRanges: MutableStateFlow<List<TimedReading>> = MutableStateFlow(emptyList())
    /**
     * The one session readings are currently written to; the connect, update and NoConnection
     * callbacks throw when it is null, so processAvailableRanges must set it first.
     */
    val downloadSession: MutableStateFlow<Session?> = MutableStateFlow(null)
    @JvmField
    val lastAppSession: MutableStateFlow<Session?> = MutableStateFlow(null)
    /**
     * Set to the current app session's start (or the current time) once no available ranges remain
     * or no session satisfies a range.
     */
    val lastMissingCheckTime: MutableStateFlow<Long> = MutableStateFlow(0L)
    /**
     * Seeded from the background audio preference; refreshOfflineAllowed re-reads it so
     * offlineSessionEnabled is recomputed.
     */
    val offlineAllowed: MutableStateFlow<Boolean> = MutableStateFlow<Boolean>(PreferencesStore.INSTANCE.isBackgroundAudioEnabled())

    // Enabled while the connected module reports status 5 and offline mode is not allowed
    val offlineSessionEnabled: StateFlow<Boolean> = combine(
        connectionState.map { module -> module != null && module.moduleType == 5 },
        offlineAllowed
    ) { connected, allowed ->
        connected && !allowed
    }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)

    /**
     * Per-parameter points received since the last file write; emptied after each write and when a
     * download connects.
     */
    private val trendData = HashMap<ParameterType, ParameterTrend>()
    /**
     * Running statistics per parameter, kept across update batches of one download and cleared
     * only when the next download connects.
     */
    private val parameterSummaries = EnumMap<ParameterType, ParameterSummary>(
        ParameterType::class.java
    )

    /**
     * Read only in the NoConnection branch to choose which available range to drop; when it is
     * null, no range is removed there.
     */
    val lastAvailableRange: MutableStateFlow<TimedReading?> = MutableStateFlow(null)

    /**
     * Start of the current five-minute window that renewExecutor compares against.
     */
    private var lastExecutorReset = System.currentTimeMillis()

    val sessionAvailabilityListener: SessionStateListener = object : SessionStateListener {
        override fun onSessionsChanged(availableRanges: Array<TimedReading>) {

            refreshOfflineAllowed()

            // Replaces the previous ranges wholesale with a mutable copy of the reported array.
            this@OfflineSessionManager.availableRanges.value = availableRanges.toMutableList()

            LOG.log(
                "OnSessionAvailable " + availableRanges.joinToString(
                    separator = ", ",
                    prefix = "",
                    postfix = "",
                    limit = -1,
                    truncated = "",
                ) { item: TimedReading ->
                    "{ " +
                            "Time : " + (item.time).toTimeRange() + ", " +
                            "DBSessionId: " + item.rangeStart + ", " +
                            "SensorStatus: " + item.rangeEnd + ", " +
                            "SensorSessionStartTime: " + item.elapsedMillis +
                            " }"
                }
            )

            // Decides which range and missing session to download next from the freshly stored
            // ranges.
            processAvailableRanges()
        }

        override fun onSessionError(reading: TimedReading, error: SessionRequestError) {

            refreshOfflineAllowed()

            LOG.log(
                "OnSessionNotAvailable " + (reading.time).toTimeRange() +
                        " reason: " + error.name
            )
            // NotInitialized throws from inside the callback; every other error besides
            // NoSessionToSatisfyRange is only logged.
            when (error) {
                SessionRequestError.NoSessionToSatisfyRange -> {
                    val currentList = sessionsList.value

                    // apply always returns its session, so mapNotNull drops nothing: every listed
                    // session gets a final type and is then filtered out below, leaving the list
                    // empty. Types by case: sizeBytes 0 gives OFFLINE_MISSED even if clipped,
                    // OFFLINE_CLIPPED_INCOMPLETE with bytes gives OFFLINE_CLIPPED_FULL, any other
                    // session with bytes gives OFFLINE_FULL.
                    val finishedMissingSessions = currentList.mapNotNull {
                        it.apply {
                            sessionType = if (sizeBytes == 0L) ReportType.OFFLINE_MISSED
                            else {
                                if (sessionType == ReportType.OFFLINE_CLIPPED_INCOMPLETE) ReportType.OFFLINE_CLIPPED_FULL
                                else ReportType.OFFLINE_FULL
                            }
                        }
                    }

                    val finishedSessionIds = finishedMissingSessions.map { it.sessionUUID }.toHashSet()

                    sessionsList.value = currentList.filter {
                        !finishedSessionIds.contains(it.sessionUUID)
                    }.toMutableList()

                    LOG.log("After no session available, final missing ranges " +
                            sessionsList.value.joinToString { session ->
                                (
                                        "{ " +
                                                "Time: " + (LongRange(session.startTime, session.stopTime)).toTimeRange() + ", " +
                                                "SessionUUID: " + session.sessionUUID + " " +
                                                "}"
                                        )
                            })

                    // Persisting runs on the executor; afterwards observeCurrentProfile re-queries
                    // the missing sessions since the latest finished session, rebuilding
                    // sessionsList.
                    dispatcher.launch {
                        finishedMissingSessions.forEach {
                            SessionRepository.add(it)
                        }

                        lastMissingCheckTime.value = getSessionTimestamp()

                        LOG.debug("Processing Any Missing Ranges")

                        observeCurrentProfile()
                    }
                }
                SessionRequestError.NotInitialized -> {
                    throw IllegalStateException("Initialize error")
                }
                else -> {
                }
            }
        }
    }

    @JvmField
    val sessionEventListener: SessionEventListener = object : SessionEventListener {
        override fun onSessionConnected(session: CommunicationSession, range: TimedReading) {

            refreshOfflineAllowed()

            LOG.log(
                "OnStarted availability range " + (range.time).toTimeRange() + ", " +
                        "sessionId: " + range.rangeStart
            )

            // processAvailableRanges must have chosen a download session before the module
            // connects, or this callback throws.
            val activeDownloadSession = downloadSession.value
                ?: throw IllegalStateException("No download session")

            LOG.log(
                "OnStarted session range " + (LongRange(
                        activeDownloadSession.startTime,
                        activeDownloadSession.stopTime
                    )).toTimeRange() + ", " +
                        "sessionUUID: " + activeDownloadSession.sessionUUID
            )

            // Clearing both maps keeps points and statistics from a previous download out of this
            // one's files and summary rows.
            trendData.clear()
            parameterSummaries.clear()
        }

        override fun onSessionDisconnected(session: CommunicationSession, range: TimedReading) {

            refreshOfflineAllowed()

            val activeDownloadSession = downloadSession.value
            if (activeDownloadSession == null) {
                LOG.debug("No download session to finish")
                return
            }

            // Final type by case: OFFLINE_CLIPPED_INCOMPLETE becomes OFFLINE_CLIPPED_FULL
            // regardless of size; otherwise any bytes on disk give OFFLINE_FULL and none give
            // OFFLINE_MISSED.
            activeDownloadSession.apply {
                sessionType = if (sessionType == ReportType.OFFLINE_CLIPPED_INCOMPLETE) ReportType.OFFLINE_CLIPPED_FULL
                else {
                    if (sizeBytes > 0) ReportType.OFFLINE_FULL
                    else ReportType.OFFLINE_MISSED
                }
            }

            LOG.log(
                "Updating active Session " + activeDownloadSession.sessionUUID
                        + ", endTime: " + (activeDownloadSession.stopTime).toTimeString()
            )

            // A session whose start and stop times are equal is not written back.
            if (activeDownloadSession.startTime != activeDownloadSession.stopTime)
                SessionRepository.update(activeDownloadSession)

            // Removal is by UUID, so only the finished session leaves the missing list.
            val updatedMissingSessions = sessionsList.value.toMutableList()
            updatedMissingSessions.removeAll { missingSession -> missingSession.sessionUUID == activeDownloadSession.sessionUUID }
            sessionsList.value = updatedMissingSessions

            // Clearing this lets processAvailableRanges below pick the next download target.
            downloadSession.value = null

            // Removes the finished range by its rangeStart, so the next call sees the following
            // range first.
            val updatedAvailableSessions = availableRanges.value.toMutableList()
            updatedAvailableSessions.removeAll { available -> available.rangeStart == range.rangeStart }
            availableRanges.value = updatedAvailableSessions

            LOG.log("OnFinished, final available ranges " + updatedAvailableSessions.joinToString { available ->
                (
                        "{ " +
                                "Time : " + (available.time).toTimeRange() + ", " +
                                "DBSessionId: " + available.rangeStart +
                                " }"
                        )
            })

            LOG.log("OnFinished, final missing ranges " + updatedMissingSessions.joinToString { session ->
                (
                        "{ " +
                                "Time: " + (LongRange(session.startTime, session.stopTime)).toTimeRange() + ", " +
                                "SessionUUID: " + session.sessionUUID +
                                " }"
                        )
            })

            // With no ranges left, the missing-data check counts as done as of the current app
            // session start, or now.
            if (updatedAvailableSessions.isEmpty())
                lastMissingCheckTime.value = getSessionTimestamp()

            // Remember the sensor session id of the last finished download
            PreferencesStore.INSTANCE.setLastBackfillSessionId(range.rangeStart)

            // Starts the next range, if any, possibly choosing or creating the next download
            // session.
            processAvailableRanges()

            // Only swaps the pool if more than five minutes passed since the last swap.
            renewExecutor()
        }

        override fun onSessionError(session: CommunicationSession, error: CommunicationError) {
            refreshOfflineAllowed()

            // Runs for every error kind, before the NoConnection handling below.
            renewExecutor()

            LOG.log("Session download failed " + error.name)
            // Other errors are only logged; the download session and lists stay as they are.
            if (error == CommunicationError.NoConnection) {
                val activeDownloadSession = downloadSession.value
                    ?: throw IllegalStateException("No download session")

                // Any bytes written give OFFLINE_CLIPPED_FULL, none give OFFLINE_MISSED; unlike
                // the disconnect path, the update runs even when start equals stop.
                activeDownloadSession.apply {
                    sessionType =
                        if (sizeBytes > 0) ReportType.OFFLINE_CLIPPED_FULL else ReportType.OFFLINE_MISSED
                }

                SessionRepository.update(activeDownloadSession)

                val updatedMissingSessions = sessionsList.value.toMutableList()
                updatedMissingSessions.removeAll { missingSession -> missingSession.sessionUUID == activeDownloadSession.sessionUUID }
                sessionsList.value = updatedMissingSessions

                downloadSession.value = null

                val updatedAvailableSessions = availableRanges.value.toMutableList()
                // Removes the range matching lastAvailableRange by rangeStart rather than the
                // range passed in with the event, as there is none here.
                updatedAvailableSessions.removeAll { available ->
                    val lastRange = lastAvailableRange.value
                    lastRange != null && available.rangeStart == lastRange.rangeStart
                }
                availableRanges.value = updatedAvailableSessions

                LOG.log("OnFailed, final available ranges " + updatedAvailableSessions.joinToString { available ->
                    (
                            "{ " +
                                    "Time : " + (available.time).toTimeRange() + ", " +
                                    "DBSessionId: " + available.rangeStart +
                                    " }"
                            )
                })

                LOG.log("OnFailed, final missing ranges " + updatedMissingSessions.joinToString { session ->
                    (
                            "{ " +
                                    "Time: " + (LongRange(session.startTime, session.stopTime)).toTimeRange() + ", " +
                                    "SessionUUID: " + session.sessionUUID +
                                    " }"
                            )
                })

                if (updatedAvailableSessions.isEmpty())
                    lastMissingCheckTime.value = getSessionTimestamp()

                processAvailableRanges()
            }
        }

        override fun onModulesUpdated(session: CommunicationSession, sensors: Array<DownloadDataCollectionEvent>) {

            // When offline sessions are disabled, the batch is dropped and no session, file or
            // summary changes.
            if (!offlineSessionEnabled.value) {
                LOG.debug("Offline session disabled, Ignoring trend fill updates")
                return
            }

            val activeDownloadSession = downloadSession.value
                ?: throw IllegalStateException("No download session")

            val activeProfileId = profile.value?.profileId
                ?: throw IllegalStateException("No profile id")

            // Latest kept reading time; it stays 0 when the batch is empty or every reading
            // precedes the session start.
            var maxOrdinal = 0L

            if (sensors.isNotEmpty()) {
                // The first and last ordinals are used only to log the batch's span.
                val minTimestamp = sensors.first().ordinal
                val maxTimestamp = sensors.last().ordinal
                LOG.log("OnUpdate Before - " +
                        "SessionUUID:" + activeDownloadSession.sessionUUID + ", TimeRange: " + (LongRange(activeDownloadSession.startTime, activeDownloadSession.stopTime)).toTimeRange()
                )
                LOG.log("OrdinalRange " + (LongRange(minTimestamp, maxTimestamp)).toTimeRange() + "}")

                sensors.forEach {

                    val elapsedMillis = it.ordinal
                    // Readings earlier than the session start are skipped; for a clipped session
                    // whose start was moved to the range start, this drops data before the clip.
                    if (elapsedMillis >= activeDownloadSession.startTime) {

                        maxOrdinal = max(maxOrdinal, elapsedMillis)

                        for (parameterDTO in it.parameter.parameters) {
                            val dataPoint = DataPoint(
                                elapsedMillis,
                                parameterDTO.minValue,
                                parameterDTO.activeAlerts
                            )

                            val key: ParameterType = parameterDTO.sensorInfo
                            var trend: ParameterTrend? = trendData[key]

                            if (trend == null) {
                                trend = ParameterTrend(
                                    key,
                                    emptyList()
                                )
                                trendData[key] = trend
                            }

                            // A trend starts with `emptyList()`, which is not appendable, so it is
                            // copied once (checked as ArrayList: to `is MutableList` any list of the Java type passes).
                            // Later batches append to the same mutable list in place.
                            val containsDataPoint: MutableList<DataPoint> = trend.trendDataPoints.let { current ->
                                if (current is ArrayList<DataPoint>) current else trend.trendDataPoints.toMutableList()
                            }

                            containsDataPoint.add(dataPoint)
                            trend.trendDataPoints = containsDataPoint
                            val keyDataPoints = trend.trendDataPoints
                            val updateTimeRange = LongRange(
                                keyDataPoints.first().timestamp,
                                keyDataPoints.last().timestamp
                            )
                            var summaryData = parameterSummaries[parameterDTO.sensorInfo]

                            if (summaryData == null) {
                                summaryData = ParameterSummary(parameterDTO.sensorInfo)
                                parameterSummaries[parameterDTO.sensorInfo] = summaryData
                            }

                            // Readings flagged INVALID still go into the trend above but are left
                            // out of the summary statistics.
                            if (!parameterDTO.activeAlerts.contains(ExceptionId.INVALID)) {
                                // lowerBound acts as the count of valid readings and upperBound as
                                // the latest valid value, so the first reading sets minValue
                                // directly rather than comparing with its initial value. Example
                                // with values 5, 3, 7: minValue 3, maxValue 7, upperBound 7,
                                // sumValue 15, lowerBound 3, averageValue 5.
                                if (summaryData.lowerBound == 0f) {
                                    summaryData.minValue = parameterDTO.minValue
                                } else {
                                    summaryData.minValue =
                                        min(summaryData.minValue, parameterDTO.minValue)
                                }
                                summaryData.maxValue =
                                    max(summaryData.maxValue, parameterDTO.minValue)
                                summaryData.upperBound = parameterDTO.minValue
                                summaryData.sumValue += parameterDTO.minValue
                                summaryData.lowerBound += 1f
                                summaryData.averageValue =
                                    summaryData.sumValue / summaryData.lowerBound
                            }
                        }
                    }
                }
            }

            // While nothing is on disk, stopTime is set to the latest kept reading, replacing the
            // range's stop time; once bytes exist it can only grow. Example: stopTime 9000 with
            // sizeBytes 0 and maxOrdinal 6000 becomes 6000; with bytes it stays 9000.
            if (activeDownloadSession.sizeBytes == 0L)
                activeDownloadSession.stopTime = maxOrdinal
            else
                activeDownloadSession.stopTime = max(activeDownloadSession.stopTime, maxOrdinal)

            // UNDISPATCHED starts the body on the callback's thread and runs it until its first
            // suspension, so the write usually comes before the "OnUpdate After" log.
            dispatcher.launch(start = CoroutineStart.UNDISPATCHED) {
                val sessionDir: String = FileStore.ensureDirectory(
                    FileStore.sessionDirectory(activeProfileId, activeDownloadSession.sessionUUID)
                )
                TrendDataStore.LOGGER.debug("Writing Trend Data to File")
                for ((key, trend) in trendData.entries) {
                    val filePath = FileStore.profileFilePath(sessionDir, key)
                    val file = File(filePath)
                    // append omitted (default false): mask bit 4
                    TrendDataStore.`writeSeries$default`(TrendDataStore.INSTANCE, trend, file, false, 4)
                }

                // The session's size is taken from disk after writing, and later callbacks use it
                // to decide between full and missed types.
                val sizeOnDisk = FileStore.sessionSize(activeProfileId, activeDownloadSession.sessionUUID)
                activeDownloadSession.sizeBytes = sizeOnDisk

                if (activeDownloadSession.startTime != activeDownloadSession.stopTime)
                    SessionRepository.update(activeDownloadSession)

                val summaries = parameterSummaries.values.toList()

                // One row per parameter, keyed by the session UUID, carrying average, min, max and
                // the latest valid value.
                if (summaries.isNotEmpty()) {
                    summaries.map {
                        SessionParameterSummary(
                            activeDownloadSession.sessionUUID,
                            it.owner,
                            it.averageValue,
                            it.minValue,
                            it.maxValue,
                            it.upperBound
                        )
                    }.apply {
                        DatabaseProvider.instance.parameterSummaryDao().insertAndReturnIds(this)
                    }
                }

                // The trend points are emptied once appended to the files, so each update batch
                // writes only the points received since the last write; the summaries stay, each
                // batch replacing the row with the whole download's (cleared when a new one starts).
                trendData.clear()
                refreshOfflineAllowed()
            }

            LOG.log("OnUpdate After - " +
                    "SessionUUID:" + activeDownloadSession.sessionUUID + ", TimeRange: " + (LongRange(activeDownloadSession.startTime, activeDownloadSession.stopTime)).toTimeRange()
            )
        }
    }

    /**
     * Start of the app's current session, or the current time when there is none.
     */
    private fun getSessionTimestamp(): Long {
        return SessionManager.currentSession?.startTime ?: System.currentTimeMillis()
    }

    /**
     * Drops the first available range if it was already downloaded, then walks the missing
     * sessions against the next range to classify the ones that end before it and choose the
     * download session. It creates sessions when none remain, publishes the list and hands the
     * classified sessions and range to RangeHandler.
     */
    private fun processAvailableRanges() {
        LOG.debug("Processing Available Ranges")

        if (availableRanges.value.isNotEmpty()) {
            val ranges = availableRanges.value.toMutableList()
            if (ranges.isNotEmpty()) {
                // Check for previously downloaded data
                val sensorRange = ranges.first()
                val sensorRangeTime = sensorRange.time

                var isDownloadedSensor = false

                // A range whose rangeStart equals the id stored when the last download finished is
                // treated as the same dataset.
                if (sensorRange.rangeStart == PreferencesStore.INSTANCE.getLastBackfillSessionId()) {

                    LOG.log("This range has the same SensorSessionID as the most recently downloaded Session: " +
                                "SensorSessionID " + sensorRange.rangeStart
                    )

                    // It is skipped unless its rangeEnd equals 2, in which case it is downloaded
                    // again.
                    if (sensorRange.rangeEnd.toShort() != 2.toShort()) {
                        isDownloadedSensor = true
                        LOG.log("Session is not active, so same dataset lets ignore it. " +
                                    "SensorSessionID: " + sensorRange.rangeStart + ". " +
                                    "STKSessionStatus: " +  sensorRange.rangeEnd
                        )
                    }
                } else {
                    // Otherwise a range is skipped when its elapsedMillis equals the start of the
                    // last finished app session that observeCurrentProfile loaded.
                    val appSession = lastAppSession.value
                    if (appSession != null && appSession.startTime == sensorRange.elapsedMillis) {
                        isDownloadedSensor = true

                        LOG.log("This Range has the same startTime as the most recently " +
                                    "completed app session. " +
                                    "We already have this dataset lets ignore it. " +
                                    "SensorSessionID: " + sensorRange.rangeStart + ". " +
                                    "App sessionID " + appSession.sessionUUID
                        )
                    }
                }

                // At most the first range is dropped per call; later duplicates are checked on
                // later calls.
                if (isDownloadedSensor) {
                    ranges.removeFirst()
                    availableRanges.value = ranges
                    LOG.log("This data has already been downloaded, ignoring this range. " +
                                (sensorRangeTime).toTimeRange()
                    )
                }
            }

            // Returns without changes when dropping the first range left nothing to download.
            val pendingRanges = availableRanges.value.takeUnless { it.isEmpty() } ?: return

            val sensorRange = pendingRanges.firstOrNull()
                ?: throw IllegalStateException("Invalid result")

            val sensorRangeTime = sensorRange.time

            val sessionList = sessionsList.value.toMutableList()

            val processedSessions = mutableListOf<Session>()

            // Find the session we would like to download from
            val processedSessionIds = HashSet<UUID>()
            // Example with range 1000..5000: an empty session 100..500 ends before it, becomes
            // OFFLINE_MISSED and leaves the list. An empty session 800..2000 overlaps it, so it
            // becomes OFFLINE_CLIPPED_INCOMPLETE, its start moves to 1000, it is chosen for
            // download and the loop stops. A session with bytes ending before 1000 becomes
            // OFFLINE_FULL and leaves the list.
            run {
                for (miss in sessionList) {
                    if (miss.sizeBytes == 0L) {
                        if (miss.startTime < sensorRangeTime.first) {
                            if (miss.stopTime < sensorRangeTime.first) {
                                miss.sessionType = ReportType.OFFLINE_MISSED
                                processedSessions.add(miss)
                                processedSessionIds.add(miss.sessionUUID)
                                continue
                            }
                            miss.apply {
                                // The clipped session is recorded as processed but its id is not
                                // added, so it stays in the missing list while being downloaded.
                                sessionType = ReportType.OFFLINE_CLIPPED_INCOMPLETE
                                startTime = sensorRangeTime.first
                                processedSessions.add(miss)
                                downloadSession.value = miss
                            }
                        } else {
                            // An empty session starting at or after the range start is downloaded
                            // unchanged.
                            downloadSession.value = miss
                        }
                    } else {
                        if (miss.stopTime < sensorRangeTime.first) {
                            miss.sessionType = ReportType.OFFLINE_FULL
                            processedSessions.add(miss)
                            processedSessionIds.add(miss.sessionUUID)
                            continue
                        }
                        downloadSession.value = miss
                    }
                    break
                }
            }

            // Remove processed sessions
            sessionList.removeAll { processedSessionIds.contains(it.sessionUUID) }

            // Without a remaining missing session, create one for every available range
            if (sessionList.isEmpty()) {
                val activeProfileId = profile.value?.profileId
                    ?: throw IllegalStateException("No Profile")

                for (tr in pendingRanges) {
                    val sessionUUID = UUID.randomUUID()

                    // sessionUUID, profileId, sessionType, interval, startTime, stopTime, sizeBytes
                    val session = Session(
                        sessionUUID,
                        activeProfileId,
                        ReportType.OFFLINE_INCOMPLETE,
                        2000,
                        tr.time.first,
                        tr.time.last,
                        0
                    )

                    if (downloadSession.value == null)
                        downloadSession.value = session

                    LOG.log(
                        "Created Session " + session.sessionUUID + " with timeRange " + (tr.time).toTimeRange()
                    )

                    SessionRepository.add(session)
                    sessionList.add(session)
                }
            }

            // Publish the updated missing session list
            sessionsList.value = sessionList

            // The classified sessions and the current range are passed on the executor, off the
            // callback thread.
            dispatcher.launch {
                RangeHandler.handle(processedSessions, sensorRange)
            }
            return
        }
    }

    /**
     * Replaces the thread pool at most once per five minutes; calls within the window do nothing.
     */
    internal fun renewExecutor() {
        if (System.currentTimeMillis() - lastExecutorReset > TimeUnit.MINUTES.toMillis(5)) {
            val oldExecutor = executor

            lastExecutorReset = System.currentTimeMillis()

            executor = Executors.newCachedThreadPool(SessionThreadFactory.renewal)
            // shutdown lets already submitted tasks finish but rejects new ones, which go to the
            // new pool through the dispatcher.
            oldExecutor.shutdown()
        }
    }

    /** Runs the download task on this manager's executor (SessionResultConsumer kind 1). */
    fun launchDownload(task: DownloadSessionsTask) {
        dispatcher.launch { task.run() }
    }

    /**
     * Re-queries, on the io scheduler, the missing sessions since the profile's latest finished
     * session and publishes them to sessionsList, whose result handling goes to
     * SessionResultConsumer. It returns early, with any earlier subscription already disposed,
     * when offline sessions are disabled or no profile is set.
     */
    fun observeCurrentProfile() {
        LOG.debug("unsubscribeSessionsForCurrentProfile")
        sessionSubscription?.dispose()
        sessionSubscription = null

        refreshOfflineAllowed()

        if (!offlineSessionEnabled.value) {
            LOG.debug("Offline session download disabled")
            return
        }

        LOG.debug("observeSessionsForCurrentProfile")

        val activeProfileId = profile.value?.profileId ?: return

        // Reset so a previous profile's session cannot match a range in processAvailableRanges
        // before the query sets it again.
        lastAppSession.value = null

        // Only sessions of these two types count as finished when finding the point from which
        // sessions are missing.
        val types = arrayOf(ReportType.FULL, ReportType.OFFLINE_FULL)

        // Latest finished session of the given types, or 0 when there is none
        sessionSubscription = SessionRepository.lastCompletedSession(activeProfileId, types)
            .map { session -> lastAppSession.value = session; session.stopTime }
            .defaultIfEmpty(0L)
            .toSingle()
            .flatMap { lastStopTime -> SessionRepository.missingSessionsSince(activeProfileId, lastStopTime) }
            .doOnSuccess { missingSessions -> sessionsList.value = missingSessions }
            .subscribeOn(Schedulers.io())
            .subscribe(SessionResultConsumer(activeProfileId, 1))
    }

    /**
     * Because a state flow emits only on change, offlineSessionEnabled recomputes only when the
     * preference actually differs.
     */
    fun refreshOfflineAllowed() {
        offlineAllowed.value = PreferencesStore.INSTANCE.isBackgroundAudioEnabled()
    }
}
