/*
 * Emits a temperature payload, paired with its key, on temperatureFlow.
 */
package app.collection.update

import app.measurement.TemperaturePayload

suspend fun DataStore.TemperatureUpdate(
    key: String,
    temperature: TemperaturePayload
) {
    temperatureFlow.emit(key to temperature)
}
