package app.repository

import app.comm.TimedReading
import app.model.Session

/**
 * Last step of OfflineSessionManager.processAvailableRanges, launched on its dispatcher: saves
 * the session updates and asks the backfill manager for the sensor range. Its body is the
 * compiled lambda SessionBackfillCoroutine (which runs to its end without suspending).
 */
internal object RangeHandler {

    suspend fun handle(sessionUpdates: List<Session>, downloadSession: TimedReading) {
        SessionBackfillCoroutine(sessionUpdates, downloadSession, null).invokeSuspend(Unit)
    }
}
