/*
 * Emits a download event, paired with its key, on the DataStore's statusFlow.
 */
package app.collection.update

import app.event2.DownloadDataCollectionEvent

suspend fun DataStore.DownloadDataUpdate(
    key: String,
    download: DownloadDataCollectionEvent
) {
    statusFlow.emit(key to download)
}
