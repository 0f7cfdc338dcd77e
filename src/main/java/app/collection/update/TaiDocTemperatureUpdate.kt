/*
 * Emits the given temperature measurement, paired with its key, on the DataStore's
 * taiDocTemperatureFlow.
 */
package app.collection.update

import com.dalvono.swallow.core.models.taidoc.TaiDocTemperatureMeasurement

suspend fun DataStore.TaiDocTemperatureUpdate(
    key: String,
    taiDocTemperature: TaiDocTemperatureMeasurement
) {
    taiDocTemperatureFlow.emit(key to taiDocTemperature)
}
