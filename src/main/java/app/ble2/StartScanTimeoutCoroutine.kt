/*
 * Waits timeoutMillis, then, unless cancelled, reports the scan timeout to the scanner's state
 * listener on the main thread, clears the scanner's timeout and drops its scanJob reference.
 */
package app.ble2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StartScanTimeoutCoroutine(private val timeoutMillis: Long, private val scanner: BleDeviceScanner) {
    /** Starts run() in the scanner's scope (BleDeviceScanner.startScan keeps the Job to cancel it). */
    fun launchIn(scope: CoroutineScope): Job = scope.launch { run(this) }

    suspend fun run(scope: CoroutineScope) {
        BleDeviceScanner.log.debug("Starting Scan Timeout for - $timeoutMillis")
        delay(timeoutMillis)
        // A cancel during the wait makes delay throw, so nothing below runs; this check catches a
        // cancel after the wait, which skips the listener but still clears scanJob.
        if (scope.isActive) {
            withContext(Dispatchers.Main) {
                BleDeviceScanner.log.debug("Scan Timeout Reached - $timeoutMillis")
                scanner.stateListener?.onScanTimeout()
            }
            scanner.clearTimeout()
        }
        scanner.scanJob = null
    }
}
