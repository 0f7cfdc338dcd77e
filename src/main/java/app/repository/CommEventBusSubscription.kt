/*
 * Routes each message from the communication model's session flow into the app's shared state:
 * connection changes, sensor parameter readings, waveforms, device and battery status, data groups
 * and version info. The suspend extension collects sessionFlow in order, so each message is fully
 * handled, including its hop to the main thread, before the next is taken; device-configuration
 * handling and module-record updates run on other scopes or schedulers. Parameter messages drive
 * the session life cycle held in SessionManager: sample counts start a session, and an
 * invalid-sample timer, sensor-off and low-memory checks stop it. Values, trends, summaries,
 * exception sets and alarm states then flow into the bound view models, and info messages update
 * the stored module record through Module.update.
 */
package app.repository

import app.binding.adapters.MemoryUtils
import app.binding.adapters.PreferencesStore
import app.chart.scale.AlarmVolume
import app.chart.scale.ConnectionState
import app.chart.scale.DisplayMode
import messages.Message2.MessageType
import messages.ConnectionStateMessage
import app.comm.model.BaseCommunicationModel
import app.data.ExceptionId
import device.protocol2.BatteryStatus as DeviceBatteryStatus
import app.event.DeviceConfigurationEvent
import app.event2.BatteryStatus
import app.event2.DeviceEvent
import app.event2.DeviceInfoRecordEvent
import app.event2.DeviceStatusEvent
import app.event2.ParameterDataEvent
import app.event2.ProtocolDataGroupEvent
import app.event2.VersionInfoEvent
import app.event2.WaveformDataEvent
import app.events.EventId
import app.events.ExceptionRepository
import app.events.MerlinEvent
import app.exception.ExceptionData
import app.model.card.VitalParameter
import app.groups.ParameterGroup
import app.tracking.SessionTracker
import app.viewmodel.MerlinParaViewModel
import app.alarm.service.AlarmService
import app.calrevel.BandEvents
import app.calrevel.TightnessState
import app.chart.scale.Pair2
import com.dalvono.merlin.service.swallow.MerlinAppCommunicationService
import com.dalvono.swallow.core.models.communication.Property
import com.dalvono.swallow.core.models.communication.PropertyType
import app.chart.DataPoint
import health.data.DemographicsGroup
import health.data.SensorPlacementStatusGroup
import health.data.StepCountGroup
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.Maybe
import app.device.data.SensorInfoDataGroup
import app.model.Module
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import session2.ParameterSummary
import session2.SessionModel
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Suspends for as long as sessionFlow keeps emitting; the line after collect runs only when the
 * flow completes normally, so an exception or cancellation leaves ModelStore.scheduleJob as it
 * was.
 */
internal suspend fun BaseCommunicationModel.subscribeToCommEventBus() {

    // Each emission pairs the session with one message. A message passes through the offline
    // block, the DeviceConfigurationEvent check and the type dispatch below, in that order, so one
    // message can trigger more than one of them.
    sessionFlow.collect { (session, message) ->

        ModelStore.LOG.info("CommEventBus Event Received ${message.type.name}")

        //Assuming when offline session is OFF, this logic will not execute
        if (OfflineSessionManager.offlineSessionEnabled.value) {
            // Only CONNECTED acts here; every other message and state does nothing in this block
            // and still goes on to the dispatch below.
            when (message.type) {
                MessageType.CONNECTION_STATE -> {
                    (message as? ConnectionStateMessage)?.let { connectionStateMessage ->
                        when (connectionStateMessage.state) {
                            ConnectionState.CONNECTED -> {
                                val currentTimeMillis = System.currentTimeMillis()
                                // apply() writes the preference asynchronously, so the timestamp
                                // may not yet be on disk when observeCurrentProfile runs.
                                PreferencesStore.prefs.edit()
                                    .putLong("pref_last_sensor_connection_time", currentTimeMillis)
                                    .apply()
                                OfflineSessionManager.observeCurrentProfile()
                            }

                            else -> {
                            }
                        }
                    }
                }

                else -> {

                }
            }
        }

        // This check is by class, not by message.type, so a configuration event is stored here and
        // then also handled by whichever type branch below matches it.
        if (message is DeviceConfigurationEvent) {

            ModelStore.LOG.debug("Updating device versions")

            // The event is stored for every selected module; only the launch below depends on the
            // module type.
            STKBundleManager.deviceConfiguration.value = message

            // Versions are only pushed to a selected module of type 5
            ModuleStateHolder.selectedModule.value?.takeIf { module ->
                module.moduleType == 5
            }?.let { module ->
                STKBundleManager.scope.launch {
                    // The update is launched on STKBundleManager.scope, so collecting the next
                    // message does not wait for it.
                    STKBundleManager.handleDeviceConfigurationEvent(module, message)
                }
            }

        }



        // Branches that return@collect end only this message's handling; the collector then takes
        // the next message.
        when (message.type) {
            MessageType.CONNECTION_STATE -> {
                if (message is ConnectionStateMessage) {
                    val state = message.state
                    // Without a selected module no fresh-data request is sent. With one, CONNECTED
                    // requests that module's id as a Long and every other state requests 0L.
                    ModelStore.selectedModule.value?.moduleId?.let { moduleId ->
                        val requestedModuleId =
                            if (state == ConnectionState.CONNECTED) moduleId.toLong() else 0L
                        MerlinAppCommunicationService.instance.needFreshData(requestedModuleId)
                    }
                }
                val connectionStateMessage = message as ConnectionStateMessage
                // Every connection state is published before the disconnect handling below,
                // including CONNECTED and other states that need no further action.
                ModelStore.connectionStates.onNext(connectionStateMessage.state)

                when (connectionStateMessage.state) {
                    // Only these four states end the session; any other state stops after
                    // publishing.
                    ConnectionState.DISCONNECTED_MANUALLY,
                    ConnectionState.DISCONNECTED_REMOTELY,
                    ConnectionState.FAILED_MAX_ATTEMPTS_REACHED,
                    ConnectionState.TIMEOUT -> {
                        // The session is stopped and cleared before the listener hears of the lost
                        // connection; on the main thread, since clearing resets the bound parameter views.
                        withContext(Dispatchers.Main) {
                            SessionManager.instance.stopSession()
                            SessionManager.instance.clearSession()
                            SessionManager.sessionListener?.onConnectionLost()
                        }
                    }

                    else -> {
                    }
                }
            }


            MessageType.PARAMETER_DATA -> {

                // A device's own readings of this type (Omron's ParsedEvent) are no sensor parameter data.
                if (message !is ParameterDataEvent) return@collect
                // The type check above makes this cast always succeed.
                val parameterData = message as ParameterDataEvent

                // The session's exception ids are replaced by the message's parameterIds only when
                // the two differ, keeping the same collection instance; with no current session
                // nothing is copied.
                val systemExceptions = parameterData.parameterIds
                SessionManager.currentSession?.let { currentSession ->
                    val sessionExceptions = currentSession.exceptionIds
                    if (sessionExceptions != systemExceptions) {
                        sessionExceptions.clear()
                        sessionExceptions.addAll(systemExceptions)
                    }
                }

                // These flags are read from SessionManager.systemExceptions before
                // setExceptions(parameterData.parameterIds) runs at the end of this branch,
                // not from parameterData itself.
                val activeExceptions = SessionManager.systemExceptions
                // Either of the two ids counts as sensor off; pulse search is tracked separately,
                // and both can be true at once.
                val isSensorOff = activeExceptions.contains(ExceptionId.SENSOR_OFF_PATIENT) ||
                        activeExceptions.contains(ExceptionId.NO_SENSOR_CONNECTED)
                val isPulseSearch = activeExceptions.contains(ExceptionId.PULSE_SEARCH)

                // Only a change into pulse search resets the sample counts and reports an
                // interruption; leaving pulse search just updates the flag.
                if (SessionManager.isPulseSearch != isPulseSearch) {
                    SessionManager.isPulseSearch = isPulseSearch
                    if (isPulseSearch) {
                        SessionManager.logger.info("isPulseSearch ${SessionManager.isPulseSearch}")
                        SessionManager.instance.resetSampleCounts()
                        SessionTracker.onSessionInterrupted()
                    }
                }
                // Same rule as for pulse search: a change into sensor-off resets the counts and
                // reports an interruption, a change out of it only clears the flag.
                if (SessionManager.isSensorOff != isSensorOff) {
                    SessionManager.isSensorOff = isSensorOff
                    if (isSensorOff) {
                        SessionManager.logger.info("isSensorOff ${SessionManager.isSensorOff}")
                        SessionManager.instance.resetSampleCounts()
                        SessionTracker.onSessionInterrupted()
                    }
                }
                // Checked on every message, not only on the transition, so a session still active
                // while the sensor is off is stopped.
                if (SessionManager.isSensorOff && SessionManager.isSessionActive) {
                    SessionManager.instance.stopSession()
                }

                val parameterDTOs = parameterData.parameters
                val invalid = ExceptionId.INVALID
                // While the sensor is off, or when the message carries no parameters, no counting,
                // trends, summaries or view-model updates happen; only setExceptions at the end
                // still runs.
                if (!SessionManager.isSensorOff && parameterDTOs.isNotEmpty()) {
                    var hasValidSample = false
                    // One parameter without INVALID is enough to count the whole message as a
                    // valid sample; the message is invalid only when every parameter carries
                    // INVALID.
                    for (parameterDTO in parameterDTOs) {
                        if (!parameterDTO.activeAlerts.contains(invalid)) {
                            hasValidSample = true
                        }
                    }
                    // A valid sample resets the invalid run to 0, so invalidSampleCount counts
                    // consecutive invalid messages: three all-invalid messages in a row give 3,
                    // and a valid one then gives 0.
                    if (hasValidSample) {
                        SessionManager.validSampleCount++
                        SessionManager.invalidSampleCount = 0
                    } else {
                        SessionManager.invalidSampleCount++
                    }

                    if (SessionManager.isSessionActive) {
                        // During an active session any invalid run arms the timeout, and a valid
                        // sample disarms it.
                        if (SessionManager.invalidSampleCount > 0) {
                            val invalidSampleTimer = SessionManager.invalidSampleDisposable
                            // Start the invalid-sample timeout only if none is running
                            if (invalidSampleTimer == null || invalidSampleTimer.isDisposed) {
                                // After 5 seconds the count is read again on the main thread, and
                                // the session is stopped only if the invalid run is still above 0;
                                // a valid sample in between disposes this timer, so a session
                                // stops only after about 5 seconds of invalid messages with no
                                // valid one.
                                SessionManager.invalidSampleDisposable =
                                    Observable.timer(5L, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map { SessionManager.invalidSampleCount }
                                        .filter { invalidSamples -> invalidSamples > 0 }
                                        .doOnNext { SessionManager.instance.stopSession() }
                                        .subscribe()
                            }
                        } else {
                            SessionManager.invalidSampleDisposable?.dispose()
                            SessionManager.invalidSampleDisposable = null
                        }
                    } else if (SessionManager.validSampleCount >= 5) {
                        val sessionLogger = SessionManager.logger
                        sessionLogger.debug("Valid sample count reached, should start session")
                        // The active flag is checked again under the SessionManager.instance lock,
                        // so two callers passing the outer check cannot both start a session.
                        synchronized(SessionManager.instance) {
                            // Low memory or storage blocks the start; the session is then started
                            // by a later valid sample once resources allow.
                            if (MemoryUtils.isLowOnMemoryOrStorage()) {
                                if (SessionManager.isSessionActive) {
                                    sessionLogger.debug("Session is alive & Device has low memory or storage space stopping session!")
                                    SessionManager.instance.stopSession()
                                }
                            } else if (SessionManager.isSessionActive) {
                                sessionLogger.debug("Session is already Alive Skipping start session)")
                            } else {
                                sessionLogger.debug("Starting Active Session!")
                                // The flag is set before the new SessionModel is created and
                                // stored, so code reacting to the property event below can still
                                // see the previous currentSession.
                                SessionManager.isSessionActive = true
                                SessionTracker.onSessionStarted()
                                SessionManager.propertySubject.onNext(
                                    Property(PropertyType.SESSION_ACTIVE_STATE_CHANGED, SessionManager.instance)
                                )
                                // The new session gets a random id and the current time as its
                                // start time; liveRange below measures from that start time.
                                val newSession = SessionModel(UUID.randomUUID(), System.currentTimeMillis(), 0L, 0L, 4)
                                SessionManager.currentSession = newSession
                                newSession.onSessionStarted()
                                // Alarm callbacks join the session's view models for as long as the
                                // session runs (endSession stops them); nothing else started them.
                                AlarmService.INSTANCE.startMonitoring()

                                // The previous subscription is disposed before being replaced, so
                                // summaries are saved by only one subscriber; each sessionUpdates
                                // emission saves whatever session is current at that moment.
                                SessionManager.sessionUpdateDisposable?.dispose()
                                SessionManager.sessionUpdateDisposable = ModelStore.sessionUpdates
                                    .doOnNext { SessionManager.currentSession?.saveSessionSummary() }
                                    .subscribe()

                                SessionManager.resourceCheckDisposable?.dispose()
                                // The resource check runs every 15 seconds and is likewise
                                // disposed first so only one runs; its stop runs on the main
                                // thread.
                                SessionManager.resourceCheckDisposable =
                                    Observable.interval(15000L, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext {
                                            if (MemoryUtils.isLowOnMemoryOrStorage()) {
                                                SessionManager.instance.stopSession()
                                            }
                                        }
                                        .subscribe()
                            }
                        }
                    }

                    // One timestamp is shared by every parameter of this message, so all their
                    // points line up on the same time.
                    val currentTimeMillis = System.currentTimeMillis()
                    for (parameterDTO in parameterDTOs) {
                        // Parameter ids unknown to VitalParameter are skipped entirely: no trend,
                        // summary or view-model update.
                        if (!VitalParameter.byParameterId.containsKey(parameterDTO.sensorInfo)) {
                            continue
                        }

                        // Trend and summary work needs a current session; without one the loop
                        // still goes on to update the bound view model.
                        SessionManager.currentSession?.let { currentSession ->
                            val parameterId = parameterDTO.sensorInfo
                            val measurement =
                                DataPoint(currentTimeMillis, parameterDTO.minValue, parameterDTO.activeAlerts)
                            currentSession.latestPoints[parameterId] = measurement
                            // The same measurement is added to previewTrends here and to
                            // liveParameterTrendCache under the lock below, with a different last
                            // argument.
                            currentSession.addTrendPoint(parameterId, measurement, currentSession.previewTrends, -1)

                            // A summary is created the first time a parameter id appears in the
                            // session and reused after that.
                            var summary = currentSession.parameterSummaryMap[parameterDTO.sensorInfo]
                            if (summary == null) {
                                summary = ParameterSummary(parameterDTO.sensorInfo)
                                currentSession.parameterSummaryMap[parameterDTO.sensorInfo] = summary
                            }
                            // Only samples without INVALID enter the summary. lowerBound works as
                            // the count of such samples, upperBound as the latest value, and the
                            // value taken is always the DTO's minValue.
                            if (!parameterDTO.activeAlerts.contains(invalid)) {
                                // On the first valid sample the count is still 0, so minValue is
                                // set directly instead of being compared with its starting value.
                                if (summary.lowerBound == 0.0F) {
                                    summary.minValue = parameterDTO.minValue
                                } else {
                                    summary.minValue = min(summary.minValue, parameterDTO.minValue)
                                }
                                summary.maxValue = max(summary.maxValue, parameterDTO.minValue)
                                summary.upperBound = parameterDTO.minValue
                                summary.sumValue += summary.upperBound
                                summary.lowerBound += 1.0F
                                // Example: valid values 60 then 70 give count 1, sum 60, average
                                // 60, and then count 2, sum 130, minimum 60, maximum 70 and
                                // average 65.
                                summary.averageValue = summary.sumValue / summary.lowerBound
                            }

                            // Trend cache and liveRange change together under the session lock, so
                            // a reader holding that lock sees them consistent.
                            synchronized(currentSession.lock) {
                                var timeRange = currentSession.addTrendPoint(
                                    parameterId, measurement, currentSession.liveParameterTrendCache, 250
                                )
                                // While liveRange is still empty, the range from session start to
                                // now replaces the one returned by addTrendPoint, so the live view
                                // begins at the session start.
                                if (currentSession.liveRange == LongRange.EMPTY) {
                                    timeRange = LongRange(currentSession.startTime, currentTimeMillis)
                                }
                                currentSession.liveRange = timeRange
                            }
                        }

                        // Parameters without a bound view model stop here; their trend and summary
                        // updates above have already run.
                        val viewModel = SessionManager.parameterViewModels[parameterDTO.sensorInfo]
                            ?: continue

                        val value = parameterDTO.minValue
                        val exceptions = parameterDTO.activeAlerts
                        var precision = MerlinParaViewModel.valuePrecision
                        // The value is scaled before precision can be zeroed, so an INVALID value
                        // keeps its scaled counts but is passed with precision 0. Example: with a
                        // precision of 10, 97.46 scales to 974.6 and rounds to 975.
                        val scaledValue = value * precision
                        if (exceptions.contains(invalid)) {
                            precision = 0
                        }
                        val roundedValue = scaledValue.roundToInt()
                        val valueHolder = viewModel.channels[0]
                        // The update and both notifications run only when setCounts returns true.
                        if (valueHolder.setCounts(roundedValue, precision)) {
                            valueHolder.update(viewModel.unitCode)
                            viewModel.notifyPropertyChanged(38)
                            viewModel.notifyPropertyChanged(39)
                        }

                        // One displayable ExceptionData per active alert; duplicates fold together
                        // when ExceptionData equality says they match.
                        val newExceptionData = HashSet<ExceptionData>()
                        for (exceptionId in exceptions) {
                            val builder = ExceptionData.AllArgsBuilder(exceptionId)
                            builder.displayable = true
                            newExceptionData.add(builder.build())
                        }

                        // This is a copy of pendingSettings, so the clear and addAll below change
                        // only the copy; pendingSettings itself is brought up to date further
                        // down.
                        val currentExceptionData = viewModel.pendingSettings.toMutableSet()
                        val exceptionsChanged = currentExceptionData != newExceptionData
                        if (exceptionsChanged) {
                            // Alerts that went away are recorded as inactive events and new ones
                            // as active; ids without an entry in sensorCodeMap are not recorded.
                            val clearedExceptions = currentExceptionData.subtract(newExceptionData)
                            val raisedExceptions = newExceptionData.subtract(currentExceptionData)
                            for (exceptionData in clearedExceptions) {
                                EventId.sensorCodeMap[exceptionData.exceptionId]?.let { eventId ->
                                    ExceptionRepository.INSTANCE.recordEvent(
                                        MerlinEvent(eventId, parameterSource = viewModel.deviceType.name, isActive = false)
                                    )
                                }
                            }
                            for (exceptionData in raisedExceptions) {
                                EventId.sensorCodeMap[exceptionData.exceptionId]?.let { eventId ->
                                    ExceptionRepository.INSTANCE.recordEvent(
                                        MerlinEvent(eventId, parameterSource = viewModel.deviceType.name, isActive = true)
                                    )
                                }
                            }
                            currentExceptionData.clear()
                            currentExceptionData.addAll(newExceptionData)
                        }

                        // The added and removed sets are applied to pendingSettings, which
                        // afterwards equals the new set. Example: pending {A, B} and new {B, C}
                        // give added {C} and removed {A}, leaving {B, C}.
                        val exceptionDataSet = viewModel.pendingSettings
                        val addedExceptions = HashSet<ExceptionData>()
                        val removedExceptions = HashSet<ExceptionData>()
                        addedExceptions.clear()
                        if (newExceptionData.isNotEmpty()) {
                            addedExceptions.addAll(newExceptionData)
                            if (exceptionDataSet != null && exceptionDataSet.isNotEmpty()) {
                                addedExceptions.removeAll(exceptionDataSet)
                            }
                        }
                        removedExceptions.clear()
                        if (exceptionDataSet != null && exceptionDataSet.isNotEmpty()) {
                            removedExceptions.addAll(exceptionDataSet)
                            if (newExceptionData.isNotEmpty()) {
                                removedExceptions.removeAll(newExceptionData)
                            }
                        }
                        exceptionDataSet.addAll(Collections.unmodifiableSet(addedExceptions))
                        exceptionDataSet.removeAll(Collections.unmodifiableSet(removedExceptions))

                        val exceptionSetUpdated: Boolean
                        // The exception-set notification fires only when something was actually
                        // added or removed.
                        if (addedExceptions.isEmpty() && removedExceptions.isEmpty()) {
                            exceptionSetUpdated = false
                        } else {
                            viewModel.notifyPropertyChanged(33)
                            exceptionSetUpdated = true
                        }

                        // Display mode is recomputed only when the exception set changed. Any
                        // exception outside category 2 whose dimsDisplay is set makes dimmed true,
                        // whatever the order visited. A category 2 exception with one of these
                        // three ids forces dimmed and ends the scan. Any other category 2
                        // exception leaves dimmed as it was.
                        if (exceptionSetUpdated) {
                            var dimmed = false
                            for (exceptionData in viewModel.pendingSettings) {
                                if (exceptionData.messageType != 2) {
                                    dimmed = dimmed || exceptionData.modifier
                                    continue
                                }
                                val exceptionId = exceptionData.exceptionId
                                if (exceptionId == ExceptionId.STARTUP ||
                                    exceptionId == ExceptionId.LOW_CONFIDENCE ||
                                    exceptionId == ExceptionId.SMOOTH_PI_STARTUP_STATE
                                ) {
                                    dimmed = true
                                    break
                                }
                            }
                            // The display state and its notification change only when the computed
                            // mode differs from the current one.
                            val displayMode = if (dimmed) DisplayMode.DIMMED else DisplayMode.NORMAL
                            if (viewModel.state != displayMode) {
                                viewModel.state = displayMode
                                viewModel.notifyPropertyChanged(5)
                            }
                        }
                        // exceptionsChanged was computed before pendingSettings was updated, so
                        // this full change notice follows the same difference as the event
                        // recording above.
                        if (exceptionsChanged) {
                            viewModel.notifyChange()
                        }

                        // Out-of-limit values raise a high audible alarm
                        val highAudible = AlarmVolume.HIGH_AUDIBLE
                        // The comparisons are strict: a rate exactly at either limit counts as in
                        // range. Example: with limits 50 and 120, a rate of 120 clears the alarm
                        // and 121 raises it.
                        if (viewModel.getRate0() > viewModel.highLimit()) {
                            if (viewModel.audibleAlarmStatus != highAudible) {
                                viewModel.audibleAlarmStatus = highAudible
                                viewModel.notifyPropertyChanged(7)
                            }
                            val severity = ExceptionData.Severity.HIGH
                            if (viewModel.alarmPriority != severity) {
                                viewModel.alarmPriority = severity
                                viewModel.notifyPropertyChanged(1)
                            }
                        } else if (viewModel.getRate0() < viewModel.lowLimit()) {
                            if (viewModel.audibleAlarmStatus != highAudible) {
                                viewModel.audibleAlarmStatus = highAudible
                                viewModel.notifyPropertyChanged(7)
                            }
                            val severity = ExceptionData.Severity.HIGH
                            if (viewModel.alarmPriority != severity) {
                                viewModel.alarmPriority = severity
                                viewModel.notifyPropertyChanged(1)
                            }
                        } else {
                            // In range, both alarm fields return to none, each notifying only when
                            // its value actually changes.
                            val noAlarm = AlarmVolume.NONE
                            if (viewModel.audibleAlarmStatus != noAlarm) {
                                viewModel.audibleAlarmStatus = noAlarm
                                viewModel.notifyPropertyChanged(7)
                            }
                            val severity = ExceptionData.Severity.NONE
                            if (viewModel.alarmPriority != severity) {
                                viewModel.alarmPriority = severity
                                viewModel.notifyPropertyChanged(1)
                            }
                        }
                    }
                }

                // Runs last for every parameter message that passed the type check, even with the
                // sensor off or no parameters, so the flags at the top of the next message come
                // from these ids.
                SessionManager.instance.setExceptions(parameterData.parameterIds)

            }
            MessageType.WAVEFORM_DATA -> {

                val rawWaveformData = message as WaveformDataEvent

                // Each sample goes to the view model registered under its metadata; samples with
                // no registered view model are dropped.
                for (waveformDTO in rawWaveformData.waveformSamples) {
                    SessionManager.waveformViewModels[waveformDTO.metadata]?.run {
                        waveform = waveformDTO.waveform
                        notifyPropertyChanged(94)

                    }
                }
            }

            MessageType.DEVICE_INFO -> {

                // The session id is read before the type check, so it is captured for the lookup
                // below.
                val sessionId = session.sessionId

                // Likewise a device's feature info (Omron's ParsedEvent) is no sensor device info record.
                if (message !is DeviceInfoRecordEvent) return@collect
                val deviceInfoMessage = (message as DeviceInfoRecordEvent)

                // The module lookup and update run on an io thread and only the result is observed
                // on the main thread, so the blocking save in Module.update does not block the
                // collector; the subscription has no handlers for the result or for errors.
                Maybe.create(ModuleSerialSubscriber(sessionId))
                    .map { sessionRecord -> sessionRecord.update(deviceInfoMessage) }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe()
            }

            MessageType.DEVICE -> {
                val deviceEvent = message as DeviceEvent
                // valueOf requires the status string to match a DeviceBatteryStatus constant name
                // exactly.
                val newBatteryStatus = DeviceBatteryStatus.valueOf(deviceEvent.batteryStatus)
                // On a change, the old status's event is recorded as inactive and the new one as
                // active, each only if batteryCodeMap has an entry for it.
                if (SessionManager.batteryStatus != newBatteryStatus) {
                    val batteryEvents = EventId.batteryCodeMap
                    batteryEvents[SessionManager.batteryStatus]?.let { eventId ->
                        ExceptionRepository.INSTANCE.recordEvent(MerlinEvent(eventId, isActive = false))
                    }
                    batteryEvents[newBatteryStatus]?.let { eventId ->
                        ExceptionRepository.INSTANCE.recordEvent(MerlinEvent(eventId, isActive = true))
                    }
                    SessionManager.batteryStatus = newBatteryStatus
                }
                // Runs on every device message, whether or not the battery status changed.
                SessionManager.instance.setExceptions(deviceEvent.systemExceptions)
            }






            MessageType.DEVICE_STATUS -> {

                (message as DeviceStatusEvent).run {

                    // The battery percentage is posted together with a flag that is true only for
                    // LOW_BATTERY.
                    BandEvents.events.postValue(
                        Pair2(
                            batteryPercentage, batteryStatus == BatteryStatus.LOW_BATTERY
                        )
                    )
                }
            }

            MessageType.PROTOCOL_DATA_GROUP -> {

                val protocolDataGroupEvent = (message as ProtocolDataGroupEvent)

                // Each known group is cast to its class; a data group whose class does not match
                // its group value fails the cast.
                when (protocolDataGroupEvent.dataGroup.group) {

                    ParameterGroup.GROUP_DEMOGRAPHICS -> {
                        // The cast only checks the group's class; the demographics data is not
                        // used.
                        protocolDataGroupEvent.dataGroup as DemographicsGroup
                        //Integrate this data for future when required
                    }
                    ParameterGroup.GROUP_SENSOR_PLACEMENT_STATUS -> {

                        (protocolDataGroupEvent.dataGroup as SensorPlacementStatusGroup)
                            .run {
                                // Sensor placement status is posted as a new tightness value for
                                // observers.
                                TightnessState.tightness.postValue(
                                    TightnessState.CalreVelTightness(
                                        sensorPlacementStatus
                                    )
                                )
                            }

                    }
                    ParameterGroup.GROUP_STEP_COUNT -> {

                        ModelStore.stepCountLiveData.postValue(protocolDataGroupEvent.dataGroup as StepCountGroup)
                    }

                    else -> {

                        // Groups without a branch are only logged; no state changes.
                        ModelStore.LOG.error("Unhandled dataGroupType : ${protocolDataGroupEvent.dataGroup.group}")
                    }
                }


            }

            MessageType.VERSION_INFO -> {

                val sessionId = session.sessionId

                val versionInfoMessage = (message as VersionInfoEvent)

                // Same lookup and update as for device info, with the version message as the
                // source of the firmware version.
                Maybe.create(ModuleSerialSubscriber(sessionId))
                    .map { sessionRecord -> sessionRecord.update(versionInfoMessage) }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe()

                // A device configuration fetch is scheduled after every version message, whether
                // or not the stored version changed.
                ModelStore.scheduleDeviceConfigurationFetch(0L)
            }

            else -> {
                // Types without a branch are only logged by name.
                ModelStore.LOG.info(message.type.name)
            }
        }

    }

    // Cleared only after the collection above ends normally.
    ModelStore.scheduleJob = null
}

/**
 * The module record (looked up by the session's serial number) takes the sensor firmware version
 * that a device-info or version-info message carries (both carry the SensorInfoDataGroup), and is
 * saved when that version changed. Other records leave the module as it is.
 */
private fun Module.update(message: Any): Module {
    // Device info takes infoRecord and version info takes data; anything that is not a
    // SensorInfoDataGroup returns the module unchanged.
    val info = when (message) {
        is DeviceInfoRecordEvent -> message.infoRecord
        is VersionInfoEvent -> message.data
        else -> null
    } as? SensorInfoDataGroup ?: return this
    if (firmwareVersion != info.airFirmwareVersion) {
        firmwareVersion = info.airFirmwareVersion
        // blockingGet holds the calling thread until the save finishes; in the chains above that
        // is the io thread, and the module is returned only after saving.
        SessionRepository.saveModule(this).blockingGet()
    }
    return this
}
