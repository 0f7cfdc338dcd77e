/*
 * Keeps one DataObject per session id in a plain map and republishes readings, status and
 * parameter changes to collectors through many shared flows. A session must first be added by
 * createSession, because every method that changes a DataObject does nothing for an id not yet in
 * the map. Methods that are not suspending emit by launching a coroutine in the store's own scope.
 * That scope runs on the IO dispatcher under one Job, with a handler that logs uncaught
 * exceptions. Every flow is created with no replay, so a collector sees only values emitted while
 * it is subscribed.
 */
package app.collection.update

import app.centroid.ParsedEvent
import app.data.ExceptionId
import app.event2.DataCollectionWaveformEvent
import app.event2.DownloadDataCollectionEvent
import app.event2.ParameterDataEvent
import app.event2.VersionInfoEvent
import app.event2.WaveformDataEvent
import app.measurement.TemperaturePayload
import app.protocol.flags.StatusFlag
import app.session.SessionHandle
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.contour.GlucoseMeasurement
import com.dalvono.swallow.core.models.contour.GlucoseMeasurementContext
import com.dalvono.swallow.core.models.dataCollection.DataObject
import com.dalvono.swallow.core.models.kinsa.KinsaTemperatureMeasurement
import com.dalvono.swallow.core.models.taidoc.TaiDocTemperatureMeasurement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.util.EnumSet
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class DataStore : CoroutineScope {
    var initialized = false
    /**
     * Maps a session id to its DataObject; createSession is the only method here that adds
     * entries, and removeSession drops them one id at a time.
     */
    @JvmField
    val dataObjects = hashMapOf<String, DataObject>()
    /** Data-collection (CDB) sessions in progress, by session id. */
    @JvmField
    var activeCDBSessions = hashMapOf<String, SessionHandle>()
    /**
     * Carries the map's own DataObject instance after each change, so a collector reads the live
     * object rather than a snapshot of it.
     */
    val dataObjectFlow: MutableSharedFlow<Pair<String, DataObject?>> = MutableSharedFlow()

    // Sensor off
    private val sensorOffStatus = hashMapOf<String, Boolean>()
    private val sensorOffFlow: MutableSharedFlow<Pair<String, Boolean>?> = MutableSharedFlow()

    internal val temperatureFlow: MutableSharedFlow<Pair<String, TemperaturePayload?>> = MutableSharedFlow()


    internal val dataCollectionFlow: MutableSharedFlow<Pair<String, DataCollectionWaveformEvent?>> = MutableSharedFlow()

    // Status
    internal val statusFlow: MutableSharedFlow<Pair<String, DownloadDataCollectionEvent?>> = MutableSharedFlow()
    @JvmField
    var sessionBuffers = hashMapOf<String, SessionBuffer>()

    // Waveform
    private val waveformFlow: MutableSharedFlow<Pair<String, WaveformDataEvent?>> = MutableSharedFlow()

    // Device thermometer temperature
    internal val taiDocTemperatureFlow: MutableSharedFlow<Pair<String, TaiDocTemperatureMeasurement?>> = MutableSharedFlow()

    // Device thermometer temperature
    internal val kinsaTemperatureFlow: MutableSharedFlow<Pair<String, KinsaTemperatureMeasurement?>> = MutableSharedFlow()

    val bloodPressureFlow =
        MutableSharedFlow<Pair<String, ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent?>>()
    val bodyCompositionFlow = MutableSharedFlow<Pair<String, BodyWeight?>>()


    // Glucose
    internal val glucoseMeasurementFlow = MutableSharedFlow<Pair<String, GlucoseMeasurement?>>()
    internal val glucoseContextFlow = MutableSharedFlow<Pair<String, GlucoseMeasurementContext?>>()


    private val objectFlow = MutableSharedFlow<Pair<String, Any?>>()
    val anyFlow = MutableSharedFlow<Any?>()

    /**
     * Filled only through putParameterData, separately from the paramData field that
     * updateParameters sets on the DataObject.
     */
    @JvmField
    val lastParameterData = hashMapOf<String, ParameterDataEvent?>()
    /**
     * A key stored with a null label is kept apart from an absent key; getSessionLabel relies on
     * that difference.
     */
    private val sessionLabels = hashMapOf<String, String?>()

    internal val sensorOffState = MutableSharedFlow<Boolean?>()

    /**
     * The context is rebuilt on each access from the same Job and handler, so every coroutine
     * launched by this store shares one parent Job; Dispatchers.IO is added last and sets the
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = scope + exceptionHandler + Dispatchers.IO

    private val scope = Job()
    private val exceptionHandler: CoroutineExceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler.Key)
    internal val parameterBufferFlow: MutableSharedFlow<ParameterBuffer?> = MutableSharedFlow()

    /**
     * Passing CoroutineExceptionHandler.Key to the base element is what lets the coroutine context
     * find this object as its exception handler; it writes the exception to the companion's tagged
     * log with a null message.
     */
    class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            log.error(null, exception)
        }
    }

    /**
     * These are read-only views of the mutable flows above; outside collectors subscribe here and
     * cannot emit through them.
     */
    val dataObjectStream: SharedFlow<Pair<String, DataObject?>> = dataObjectFlow.asSharedFlow()
    val sensorOffStream: SharedFlow<Pair<String, Boolean>?> = sensorOffFlow.asSharedFlow()

    val dataCollectionStream: SharedFlow<Pair<String, DataCollectionWaveformEvent?>> = dataCollectionFlow.asSharedFlow()
    val statusStream: SharedFlow<Pair<String, DownloadDataCollectionEvent?>> = statusFlow.asSharedFlow()
    val waveformStream: SharedFlow<Pair<String, WaveformDataEvent?>> = waveformFlow.asSharedFlow()

    val sensorOffStateStream: SharedFlow<Boolean?> = sensorOffState.asSharedFlow()
    val objectStream: SharedFlow<Pair<String, Any?>> = objectFlow.asSharedFlow()
    val anyStream: SharedFlow<Any?> = anyFlow.asSharedFlow()
    private val parameterBufferStream: Flow<ParameterBuffer?> = parameterBufferFlow.asSharedFlow()


    /**
     * Flags with no case here are dropped, and the result is a set, so duplicates collapse. For
     * example, {LOW_BATTERY, PROBE_OFF} gives {LOW_BATTERY, PROBE_OFF} in ExceptionId terms,
     * BOARD_EXPIRED becomes SENSOR_LIFE_EXPIRED, and an empty flag set gives an empty set.
     */
    fun mapAlertTypes(statusFlags: EnumSet<StatusFlag>): Set<ExceptionId> {
        val alarms = mutableSetOf<ExceptionId>()
        for (flag in statusFlags) {
            val alarm = when (flag) {
                StatusFlag.LOW_BATTERY -> ExceptionId.LOW_BATTERY
                StatusFlag.STARTUP_STATE -> ExceptionId.STARTUP
                StatusFlag.INVALID_TEMPERATURE -> ExceptionId.INVALID
                StatusFlag.LOW_TEMP_CONFIDENCE -> ExceptionId.LOW_CONFIDENCE
                StatusFlag.PROBE_OFF -> ExceptionId.PROBE_OFF
                StatusFlag.BOARD_EXPIRED -> ExceptionId.SENSOR_LIFE_EXPIRED
                StatusFlag.OUT_OF_RANGE -> ExceptionId.TEMPERATURE_OUT_OF_RANGE
                StatusFlag.SPOT_CHECK -> ExceptionId.SPOT_CHECK
                else -> null
            }
            if (alarm != null) {
                alarms.add(alarm)
            }
        }
        return alarms
    }

    /**
     * Returns null for an id whose label was set to null, and an empty string only for an id that
     * was never labelled.
     */
    fun getSessionLabel(sessionId: String): String? {
        return if (sessionLabels.containsKey(sessionId)) {
            sessionLabels[sessionId]
        } else {
            ""
        }
    }

    /**
     * Forgets only the DataObject and emits nothing; the label, parameter data, buffers and
     * sensor-off status for the id stay.
     */
    fun removeSession(sessionId: String) {
        if (dataObjects.containsKey(sessionId)) {
            dataObjects.remove(sessionId)
        }
    }

    /**
     * Each call launches its own coroutine on the IO dispatcher, so the caller never suspends.
     * Emissions from quick successive calls are not guaranteed to reach collectors in call order.
     */
    fun saveDataObject(sessionId: String, dataObject: DataObject?) {
        launch {
            dataObjectFlow.emit(Pair(sessionId, dataObject))
        }
    }

    fun updateParameters(
        sessionId: String,
        paramData: ParameterDataEvent?,
    ) {
        if (dataObjects.containsKey(sessionId)) {
            // A null paramData keeps the previous paramData but still stamps the time of this
            // call. It also still sends a parameter event carrying null, named by the
            // ParameterDataEvent class name.
            val timeStampAvailable = System.currentTimeMillis()
            paramData?.let { dataObjects[sessionId]!!.paramData = it }
            dataObjects[sessionId]!!.paramTimeStamp = timeStampAvailable
            saveDataObject(sessionId, dataObjects[sessionId]!!)
            sendParameterEvent(this, sessionId, ParameterDataEvent::class.java.simpleName, paramData)
        }
    }

    fun updateFirmwareVersion(
        sessionId: String,
        firmwareVersion: String
    ) {
        // Changes the session's DataObject in place and then republishes it; an unknown id is
        // ignored and nothing is emitted.
        if (dataObjects.containsKey(sessionId)) {
            dataObjects[sessionId]!!.firmwareVersion = firmwareVersion
            saveDataObject(sessionId, dataObjects[sessionId]!!)
        }
    }

    /** Like updateFirmwareVersion: the monitoring (optical measurement) mode of a created session. */
    fun updateMonitoringMode(sessionId: String, monitoringMode: Int) {
        if (dataObjects.containsKey(sessionId)) {
            dataObjects[sessionId]!!.monitoringMode = monitoringMode
            saveDataObject(sessionId, dataObjects[sessionId]!!)
        }
    }

    /** Like updateFirmwareVersion: the version info event of a created session. */
    fun updateProtocolEvent(sessionId: String, protocolEvent: VersionInfoEvent) {
        if (dataObjects.containsKey(sessionId)) {
            dataObjects[sessionId]!!.protocolEvent = protocolEvent
            saveDataObject(sessionId, dataObjects[sessionId]!!)
        }
    }

    /** Like updateFirmwareVersion: the serial number a hub reports for a created session. */
    fun updateHubDeviceInfo(sessionId: String, serialNumber: String) {
        if (dataObjects.containsKey(sessionId)) {
            dataObjects[sessionId]!!.serialNumber = serialNumber
            saveDataObject(sessionId, dataObjects[sessionId]!!)
        }
    }

    /**
     * Only stores the latest value; nothing is emitted and no DataObject is touched.
     */
    fun putParameterData(sessionId: String, paramData: ParameterDataEvent?) {
        lastParameterData[sessionId] = paramData
    }

    fun setSessionLabel(sessionId: String, sessionLabel: String?) {
        sessionLabels[sessionId] = sessionLabel
    }

    fun updateRssi(sessionId: String, rssi: Int) {
        if (dataObjects.containsKey(sessionId)) {
            dataObjects[sessionId]!!.rssi = rssi
            saveDataObject(sessionId, dataObjects[sessionId]!!)
        }
    }

    fun updateSensorOff(sessionId: String, sensorOff: Boolean) {
        // The status map is written before the emit is launched, so it holds the latest value even
        // while emits are still pending.
        sensorOffStatus.put(sessionId, sensorOff)
        launch {
            sensorOffFlow.emit(Pair(sessionId, sensorOff))
        }
    }

    fun createSession(sessionId: String, moduleID: ModuleID, serialNumber: String) {
        // A repeated call for an existing id keeps the first module and serial number unchanged.
        if (!dataObjects.containsKey(sessionId)) {
            dataObjects[sessionId] = DataObject(
                sessionId,
                moduleID,
                serialNumber = serialNumber,
            )
        }
    }

    fun updateWaveformData(
        sessionId: String,
        waveforms: WaveformDataEvent?
    ) {
        // Waveforms are not stored or checked against created sessions; they are only passed on to
        // current collectors.
        launch {
            waveformFlow.emit(Pair(sessionId, waveforms))
        }
    }

    /**
     * Drops the buffered streaming data of every session (the service calls it on low memory,
     * after marking the store stopped); data objects and labels stay.
     */
    fun resetStreaming() {
        sessionBuffers.clear()
        lastParameterData.clear()
    }

   companion object {
       /**
        * JvmOverloads gives Java callers a form without timeStamp. The default time is read when
        * the call is made, not when the launched emit runs.
        */
       @JvmStatic
       @JvmOverloads
       fun sendParameterEvent(dataStore: DataStore, sessionId: String, name: String, value: Any?, timeStamp: Long = System.currentTimeMillis()) {
           dataStore.launch {
               dataStore.parameterBufferFlow.emit(ParameterBuffer(sessionId, name, timeStamp, value))
           }
       }
       @JvmField
       val log = taggedLog("DataStore")

   }
}
