package app.collection.update

import app.chart.scale.Pair2
import java.math.BigDecimal

/*
 * Lost holders of DataStore, written from their callers.
 */

/** One value that DataStore.sendParameterEvent emits on its parameter buffer flow. */
data class ParameterBuffer(val sessionId: String, val name: String, val timeStamp: Long, val value: Any?)

/**
 * Latest support data of one session (SensorModeEventReceiver): the last message of each data group,
 * by group type name, with its receive time.
 */
class SessionBuffer {
    @JvmField
    val entries = HashMap<String, Pair2<Any, Long>>()
}

/** Body weight of a scale measurement (update tasks): the unit of the measurement and the value. */
data class BodyWeight(val weightUnit: String?, val weight: BigDecimal)
