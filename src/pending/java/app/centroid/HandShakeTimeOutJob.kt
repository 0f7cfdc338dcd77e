package app.centroid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * After timeoutMillis, resets the communication on the main thread unless it has stopped.
 * Cancelling during delay skips everything below.
 */
internal class HandShakeTimeOutJob(
    private val timeoutMillis: Long,
    private val communication: CentroidCommunication
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(timeoutMillis)
        if (!communication.stopped) {
            withContext(Dispatchers.Main) {
                communication.reset()
            }
        }
        // Cleared whether or not a reset ran.
        communication.timeoutJob = null
    }
}
