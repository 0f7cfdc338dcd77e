/*
 * Copies the event's weight unit and value into a BodyWeight, then emits it with its key on
 * bodyCompositionFlow.
 */
package app.collection.update

import app.centroid.ParsedEvent

suspend fun DataStore.WeightUpdate(
    key: String,
    weight: ParsedEvent.MeasurementEvent.WeightMeasurementEvent
) {
    bodyCompositionFlow.emit(key to BodyWeight(weight.measurement.weightUnit, weight.measurement.weight))
}
