/*
 * Buffers parameter readings from a sensor-mode session and publishes them to the data store once
 * a second instead of as they arrive. Each incoming event stores its first reading in a map keyed
 * by sensor type. A coroutine started on CONNECTED takes a snapshot of that map every tick, sets
 * the sensor-off flag from the pulse-rate reading, pushes the parameters and then resets the
 * published entries. Disconnect, idle and timeout states cancel the loop.
 */
package app.communication.receiver

import eventReceiver.AppEventReceiver

import app.chart.scale.ConnectionState
import app.data.ParameterType
import app.event2.ParameterDataEvent
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.ConnectionLink
import data.AlertConfig
import device.ble.StreamingConfig
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.ConcurrentHashMap
import messages.ConnectionStateMessage
import messages.Message2
import messages.Message2.MessageType

class PatientMonitorEventReceiver(session: CommunicationSession) : AppEventReceiver(
    // CommunicationFactory makes this receiver for the sensor streaming mode only.
    session, StreamingConfig.SENSOR_MODE
), CoroutineScope {
    /**
     * Holds the running publish loop, or null when no loop is running; only handleConnectionEvent
     * starts or cancels it.
     */
    var job: Job? = null
    private val logger = taggedLog("AcmePMRCVR")

    /**
     * Holds the latest reading for each sensor type, keyed by sensorInfo.toString().
     * handleParameterData writes to it, while the publish loop reads and resets it on a
     * Default-dispatcher thread.
     */
    var parameterMap = ConcurrentHashMap<String, AlertConfig>()
    private val supervisorJob = SupervisorJob()
    /**
     * The getter is read at launch, after exceptionHandler has been initialised. SupervisorJob
     * keeps one failed child from cancelling the scope.
     */
    override val coroutineContext: CoroutineContext
        get() = supervisorJob + Dispatchers.Default + exceptionHandler
    private val exceptionHandler = LoggingExceptionHandler(this)
    private class LoggingExceptionHandler(private val receiver: PatientMonitorEventReceiver) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        // Uncaught exceptions from coroutines launched in this scope arrive here and are only
        // logged.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            receiver.logger.error(null, exception)
        }
    }
    override fun processEvent(event: Message2) {
        // Connection and parameter messages are handled here without calling super, and every
        // other type goes to the base class.
        when (event.type) {
            MessageType.CONNECTION_STATE -> {
                handleConnectionEvent(event as ConnectionStateMessage)
            }
            MessageType.PARAMETER_DATA -> {
                handleParameterData(event as ParameterDataEvent)
            }
            else -> {
                super.processEvent(event)
            }
        }
    }

    override fun handleConnectionEvent(event: ConnectionStateMessage) {
        super.handleConnectionEvent(event)
        val model = sessionManager.findModel(session.sessionId)
        model?.updateConnection(ConnectionLink.AppToSensor.INSTANCE, event.state)
        when (event.state) {
            ConnectionState.CONNECTED -> {
                // Cancelling first means a repeated CONNECTED never leaves two loops publishing at
                // once.
                job?.cancel()
                // Once per second, publish the latest parameters and then reset them.
                job = launch {
                    while (isActive) {
                        val now = System.currentTimeMillis()
                        val event =
                            ParameterDataEvent(emptySet(), parameterMap.map { it.value }.toList())
                        val params = event.parameters
                        val pulseRate = params.find { it.sensorInfo == ParameterType.PR }
                        if (pulseRate != null && pulseRate.minValue > 0) {
                            dataStore.putParameterData(session.sessionId, event)
                            dataStore.updateSensorOff(session.sessionId, false)
                        } else {
                            dataStore.updateSensorOff(session.sessionId, true)
                        }

                        dataStore.updateParameters(session.sessionId, event)
                        sessionHandler.handleSystemExceptions(event.parameterIds)

                        // Keys are kept, so each sensor type is still published on later ticks,
                        // but with reset values until a new reading replaces them. Only the
                        // readings just published are reset; one that arrived meanwhile is kept.
                        params.forEach {
                            parameterMap.replace(it.sensorInfo.toString(), it, AlertConfig(
                                it.sensorInfo,
                                emptySet(),
                                0f,
                                1f
                            ))
                        }
                        // Keeps a one-second cadence. If a tick took 30 ms, the loop waits 970 ms.
                        // If a tick took a second or more, the value is zero or negative and delay
                        // returns at once.
                        val elapsed = System.currentTimeMillis() - now
                        delay(1000 - elapsed)
                    }
                }
            }
            ConnectionState.DISCONNECTED_REMOTELY,
            ConnectionState.DISCONNECTED_MANUALLY,
            ConnectionState.IDLE,
            ConnectionState.TIMEOUT -> {
                // Any state not listed here leaves a running loop as it is.
                job?.cancel()
                job = null
            }
            else -> {}
        }
    }

    override fun handleParameterData(event: ParameterDataEvent) {
        val params = event.parameters
        // Only the first reading of each event is kept, and an empty list is ignored. A newer
        // reading for the same sensor type overwrites the older one.
        if (!params.isNullOrEmpty()) parameterMap[params[0].sensorInfo.toString()] = params[0]
    }
}
