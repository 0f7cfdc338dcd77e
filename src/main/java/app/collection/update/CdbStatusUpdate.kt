/*
 * Emits the given flag, unchanged, on the DataStore's sensorOffState stream.
 */
package app.collection.update

suspend fun DataStore.CdbStatusUpdate(enabled: Boolean) {
    sensorOffState.emit(enabled)
}
