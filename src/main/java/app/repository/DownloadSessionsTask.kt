/*
 * After a one-second suspending delay, asks OfflineSessionManager's session cache to backfill the
 * model's session over the given time range, passing OfflineSessionManager's availability
 * listener.
 */
package app.repository

import app.comm.TimedReading
import app.comm.model.BaseCommunicationModel
import kotlinx.coroutines.delay

class DownloadSessionsTask(private val session: BaseCommunicationModel, private val timeRange: TimedReading) {
    suspend fun run() {
        delay(1000)

        OfflineSessionManager.sessionCache.requestBackfill(
            session.session,
            timeRange,
            OfflineSessionManager.sessionAvailabilityListener
        )
    }
}
