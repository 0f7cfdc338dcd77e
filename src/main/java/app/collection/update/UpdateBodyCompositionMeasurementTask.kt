/*
 * Emits a BodyWeight for the session on bodyCompositionFlow. The weight unit comes from the
 * measurement and the value from the separate weightValue argument.
 */
package app.collection.update

import com.dalvono.swallow.core.models.omron.BodyCompositionMeasurement
import java.math.BigDecimal

suspend fun updateBodyCompositionMeasurementTask(
    dataStore: DataStore,
    sessionId: String,
    measurement: BodyCompositionMeasurement,
    weightValue: BigDecimal
) {
    dataStore.bodyCompositionFlow.emit(
        Pair(
            sessionId,
            BodyWeight(measurement.weightUnit, weightValue)
        )
    )
}
