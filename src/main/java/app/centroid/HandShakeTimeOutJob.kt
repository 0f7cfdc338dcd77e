/*
 * After a delay, resets a connection on the main thread unless it was disconnected manually, then
 * clears its timeoutJob.
 */
package app.centroid

import app.chart.scale.ConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class HandShakeTimeOutJob(
    private val timeoutMillis: Long,
    private val communication: CentroidConnection
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(timeoutMillis)
        // "Stopped" is the state StreamingCommunication.stopInternal reports as already stopped.
        if (communication.connectionState != ConnectionState.DISCONNECTED_MANUALLY) {
            // reset runs on Dispatchers.Main, whatever dispatcher invoked this job.
            withContext(Dispatchers.Main) {
                communication.reset()
            }
        }
        // This is cleared whether or not reset ran.
        communication.timeoutJob = null
    }
}
