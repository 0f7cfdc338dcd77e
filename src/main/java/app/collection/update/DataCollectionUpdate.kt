/*
 * Emits a waveform reading, paired with its key, on dataCollectionFlow.
 */
package app.collection.update

import app.event2.DataCollectionWaveformEvent

suspend fun DataStore.DataCollectionUpdate(
    key: String,
    reading: DataCollectionWaveformEvent
) {
    dataCollectionFlow.emit(key to reading)
}
