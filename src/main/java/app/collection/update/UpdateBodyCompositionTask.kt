/*
 * Emits an Omron measurement's weight unit, with the given value, as a BodyWeight on the same
 * bodyCompositionFlow. Collectors cannot tell it apart from body-composition results.
 */
package app.collection.update

import com.dalvono.swallow.core.models.omron.OmronMeasurementWS
import java.math.BigDecimal

suspend fun updateBodyCompositionTask(
    dataStore: DataStore,
    sessionId: String,
    measurement: OmronMeasurementWS,
    weightValue: BigDecimal
) {
    dataStore.bodyCompositionFlow.emit(
        Pair(
            sessionId,
            BodyWeight(measurement.weightUnit, weightValue)
        )
    )
}
