/*
 * Emits the given temperature measurement, paired with its key, on the DataStore's
 * kinsaTemperatureFlow.
 */
package app.collection.update

import com.dalvono.swallow.core.models.kinsa.KinsaTemperatureMeasurement

suspend fun DataStore.KinsaTemperatureUpdate(
    key: String,
    kinsaTemperature: KinsaTemperatureMeasurement
) {
    kinsaTemperatureFlow.emit(key to kinsaTemperature)
}
