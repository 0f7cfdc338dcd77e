/*
 * Emits a glucose measurement, paired with its key, on the glucoseMeasurementFlow.
 */
package app.collection.update

import com.dalvono.swallow.core.models.contour.GlucoseMeasurement

suspend fun DataStore.GlucoseUpdate(
    key: String,
    glucose: GlucoseMeasurement,
) {
    glucoseMeasurementFlow.emit(key to glucose)
}
