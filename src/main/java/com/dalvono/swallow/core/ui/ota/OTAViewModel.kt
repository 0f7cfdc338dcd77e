/*
 * Drives an over-the-air update screen by collecting one session's message flow and turning
 * upgrade-status and connection messages into Compose state for the current stage, a progress
 * fraction and a rough time-remaining string. One-shot user events (requested, loading, dismissed)
 * live in a single StateFlow that the UI acknowledges back to Idle. Listening starts in init and
 * is cancelled in onCleared. The update bundle is read into memory on the IO dispatcher by either
 * loadBundle overload, and only while no bytes are held yet.
 */
package com.dalvono.swallow.core.ui.ota

import android.content.ContentResolver
import android.content.res.AssetManager
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.ota.OTAPreConditionsChecker
import app.chart.scale.ConnectionState
import app.event.OtaUpgradeStatusEvent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import messages.ConnectionStateMessage
import app.comm.model.CommunicationSessionManager
import app.report.sink.ProbeEvent

class OTAViewModel(
    private val session: CommunicationSession,
    private val communicationSessionModel: CommunicationSessionManager,
    private val otaPreConditionsChecker: OTAPreConditionsChecker,
    ) : ViewModel() {

    private val TAG by lazy { "OTAVM" }

    /**
     * Holds the collector started by startListeningEvents so that restarting or clearing can
     * cancel it; null when no session model was found.
     */
    private var eventListeningJob: Job? = null
    private var mockTimer: CountDownTimer? = null

    val progressState = mutableStateOf(0.0f)
    val etaState = mutableStateOf("…")
    val otaState = mutableStateOf<OTAState>(Start.INSTANCE)

    val alertDialogState = mutableStateOf<OTAAlertDialogState>(NoDialog.INSTANCE)

    /**
     * Holds at most one pending user event; because a StateFlow drops writes equal to its current
     * value, setting the same event twice emits only once until it is reset to Idle.
     */
    internal val eventFlow = MutableStateFlow<OTAEvent>(OTAEvent.Idle.INSTANCE)
    val userEventFlow: StateFlow<OTAEvent> by lazy { eventFlow.asStateFlow() }

    /**
     * An empty array means no bundle is loaded, and both loadBundle overloads skip reading when
     * bytes are already present.
     */
    private var bundleBytes: ByteArray = ByteArray(0)

    // ETA Calculation
    private var lastSavedInProgress: Int
    /**
     * Together with the other two ETA fields, -1 means not yet measured; resetTimeData restores
     * that after every terminal outcome.
     */
    private var lastProgressSavedTime: Long
    private var lastElapsedUnitTime: Long


    init {
        startListeningEvents()

        lastSavedInProgress = -1
        lastProgressSavedTime = -1
        lastElapsedUnitTime = -1
    }

    /**
     * A disconnect is ignored while the update is being configured, and also once the transfer is
     * in progress with progress already at 1.0; any other disconnect becomes NO_CONNECTION.
     */
    internal fun handleConnectionState(connectionState: ConnectionState) {
        if (connectionState == ConnectionState.CONNECTING) {
            otaState.value = OTAPrepare.RECONNECTING
        }
        if (listOf(ConnectionState.DISCONNECTED_MANUALLY, ConnectionState.DISCONNECTED_REMOTELY).contains(connectionState)) {

            if (otaState.value != OTAPrepare.CONFIGURING_UPDATE) {
                if (otaState.value == InProgress.INSTANCE
                    && progressState.value == 1.0f
                ) {
                } else {
                    otaState.value = OTAException.NO_CONNECTION
                }
            }
        }
    }

    /**
     * Level2 carries a percentage from 0 to 100, so a value of 42.5 gives progress 0.425 and an
     * ETA based on 42.5. Terminal outcomes clear the ETA bookkeeping so a later run starts
     * measuring afresh, and unlisted events change nothing.
     */
    internal fun handleOTAUpgradeStatus(otaUpgradeStatus: ProbeEvent) {
        when (otaUpgradeStatus) {
            ProbeEvent.Stopped.INSTANCE -> {
                otaState.value = OTAPrepare.RETRIEVING_UPDATE_INFO
            }

            ProbeEvent.Paused.INSTANCE -> {
                otaState.value = OTAPrepare.READING_PACKAGE_INFO
            }

            ProbeEvent.Started.INSTANCE -> {
                otaState.value = OTAPrepare.CONFIGURING_UPDATE
            }

            is ProbeEvent.Level2 -> {
                if (otaState.value != InProgress.INSTANCE) {
                    otaState.value = InProgress.INSTANCE
                }
                updateProgressState(otaUpgradeStatus.value / 100f)
                calculateETA(otaUpgradeStatus.value)
            }

            ProbeEvent.Alarm.AlarmLow.INSTANCE -> {
                otaState.value = OTAException.PACKAGE_INVALID
            }

            ProbeEvent.Alarm.AlarmHigh.INSTANCE -> {
                otaState.value = OTAException.INTERRUPTED
                resetTimeData()
            }

            ProbeEvent.Alarm.AlarmSilenced.INSTANCE,
            ProbeEvent.Alarm.AlarmMedium.INSTANCE -> {
                otaState.value = OTAException.FAILED
                resetTimeData()
            }

            ProbeEvent.Alarm.AlarmCritical.INSTANCE -> {
                otaState.value = OTAException.FAILED_REINSTALL_REQUIRED
                resetTimeData()
            }

            ProbeEvent.Alarm.AlarmCleared.INSTANCE -> {
                otaState.value = OTAException.FAILED_RETRY
                resetTimeData()
            }

            is ProbeEvent.Notice -> {
                otaState.value = Success.INSTANCE
                resetTimeData()
            }

            else -> {}
        }
    }

    private fun resetTimeData() {
        lastSavedInProgress = -1
        lastProgressSavedTime = -1
        lastElapsedUnitTime = -1
    }

    /**
     * Estimates time left as the duration of the last whole-percent step times the percent
     * remaining. If moving from 41 to 42 took 3000 ms, then at 42.0 the remainder is 3000 × 58 =
     * 174000 ms, shown as "2 min" because toMinutes truncates.
     */
    private fun calculateETA(percent: Float) {
        val wholePercent = percent.toInt()
        val currentTimestamp = System.currentTimeMillis()

        // Timing is only re-measured when the whole percent changes, so fractional updates within
        // the same percent reuse the last step duration.
        if (lastSavedInProgress != wholePercent) {
            // The first percent seen only stamps the time, so the estimate shows "…" until a
            // second whole percent arrives.
            if (lastProgressSavedTime == -1L) {
                lastProgressSavedTime = currentTimestamp
                lastElapsedUnitTime = -1
            } else {
                lastElapsedUnitTime = (currentTimestamp - lastProgressSavedTime)
                lastProgressSavedTime = currentTimestamp
            }
            lastSavedInProgress = wholePercent
        }

        if (lastElapsedUnitTime == -1L) {
            etaState.value = "…"
        } else {
            val remainPercents = 100f - percent
            val remainTime: Long = (lastElapsedUnitTime * remainPercents).toLong()
            // Up to one second shows "…", up to a minute shows whole seconds, and anything larger
            // shows whole minutes.
            etaState.value = when (remainTime) {
                in 0..1000 -> "…"
                in 1001..60000 -> "${TimeUnit.MILLISECONDS.toSeconds(remainTime)} sec"
                else -> "${TimeUnit.MILLISECONDS.toMinutes(remainTime)} min"
            }
        }
    }


    private fun startListeningEvents() {
        stopListeningEvents()
        // Without a model for this session id nothing is collected, and no status or connection
        // messages will ever reach the handlers.
        val model = communicationSessionModel.findModel(session.sessionId) ?: return
        eventListeningJob = viewModelScope.launch {
            model.sessionFlow.collect { (time, message) ->
                if (message is OtaUpgradeStatusEvent) {
                    handleOTAUpgradeStatus(message.otaUpgradeStatus)
                }

                if (message is ConnectionStateMessage) {
                    handleConnectionState(message.state)
                }
            }
        }
    }

    private fun stopListeningEvents() {
        eventListeningJob?.cancel()
        eventListeningJob = null
    }

    private fun updateProgressState(percent: Float) {
        Log.d(
            TAG,
            "updateProgressState: $percent"
        )
        // Values outside 0..1 are logged but dropped, leaving the last valid progress on screen.
        if (percent in 0.0f..1.0f) {
            progressState.value = percent
        }
    }

    fun dismiss() {
        eventFlow.value = OTAEvent.Dismissed.INSTANCE
    }

    fun getOTABundleBytes(): ByteArray {
        return bundleBytes
    }

    fun loadBundle(uri: Uri, resolver: ContentResolver) {
        // Load is published before reading and Idle afterwards. When openInputStream returns null,
        // nothing is read but Idle is still set.
        if (bundleBytes.isEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                resolver.openInputStream(uri)?.use {
                    eventFlow.value = OTAEvent.Load.INSTANCE
                    bundleBytes = it.readBytes()
                }
                eventFlow.value = OTAEvent.Idle.INSTANCE
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        stopListeningEvents()
    }

    fun onHandleUserEvent(event: OTAEvent) {
        // Only clears the event the caller actually handled, so acknowledging a stale event cannot
        // erase a newer one.
        if (eventFlow.value == event) {
            eventFlow.value = OTAEvent.Idle.INSTANCE
        }
    }

    /**
     * Checks run in order: a session-state failure shows a dialog, while connection and battery
     * failures set an exception stage. An update is requested only when no other user event is
     * pending.
     */
    fun onUpdateClicked() {
        if (!otaPreConditionsChecker.isSessionStateValid(session)) {
            alertDialogState.value = OTAAlertDialogState("{Cannot update when in session}")
            return
        }
        if (!otaPreConditionsChecker.isConnectionStateValid(session)) {
            otaState.value = OTAException.NO_CONNECTION
            return
        }

        if (!otaPreConditionsChecker.isBatteryStateValid(session)) {
            otaState.value = OTAException.BATTERY
            return
        }

        if (eventFlow.value == OTAEvent.Idle.INSTANCE) {
            eventFlow.value = OTAEvent.Requested.INSTANCE
        }
    }

    fun onUpdateLater() {
        eventFlow.value = OTAEvent.Dismissed.INSTANCE
    }

    fun loadBundle(uri: Uri, manager: AssetManager) {
        if (bundleBytes.isEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                // A null path ends the coroutine without emitting Load or Idle.
                val uriStr = uri.path ?: return@launch
                var newPath = uriStr
                // Removes the first slash in the path, turning "/ota/bundle.bin" into
                // "ota/bundle.bin" for AssetManager.open.
                val slashIndex = uriStr.indexOf("/")
                if (slashIndex >= 0) {
                    newPath = uriStr.substring(0, slashIndex) + uriStr.substring(slashIndex + 1)
                }
                manager.open(newPath).use {
                    eventFlow.value = OTAEvent.Load.INSTANCE
                    bundleBytes = it.readBytes()
                }
                eventFlow.value = OTAEvent.Idle.INSTANCE
            }
        }
    }
}
