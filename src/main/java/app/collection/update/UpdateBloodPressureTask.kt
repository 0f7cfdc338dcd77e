/*
 * Publishes a parsed blood pressure measurement for a session on the store's bloodPressureFlow.
 * The emit suspends the calling coroutine.
 */
package app.collection.update

import app.centroid.ParsedEvent

suspend fun updateBloodPressureTask(
    dataStore: DataStore,
    sessionId: String,
    bloodPressureMeasurementEvent: ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent
) {
    dataStore.bloodPressureFlow.emit(
        Pair(
            sessionId,
            bloodPressureMeasurementEvent,
        )
    )
}
