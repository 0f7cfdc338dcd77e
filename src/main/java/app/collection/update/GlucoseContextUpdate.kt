/*
 * Emits a glucose measurement context, paired with its key, on glucoseContextFlow for collectors.
 */
package app.collection.update

import com.dalvono.swallow.core.models.contour.GlucoseMeasurementContext

suspend fun DataStore.GlucoseContextUpdate(
    key: String,
    glucoseContext: GlucoseMeasurementContext
) {
    glucoseContextFlow.emit(key to glucoseContext)
}
