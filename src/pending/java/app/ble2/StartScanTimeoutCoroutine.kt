package app.ble2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class StartScanTimeoutCoroutine(private val timeoutMillis: Long, private val scanner: BleDeviceScanner) {
    suspend fun run(scope: CoroutineScope) {
        BleDeviceScanner.log.debug("Starting Scan Timeout for - $timeoutMillis")
        delay(timeoutMillis)
        if (scope.isActive) {
            // The listener is notified on the main thread; clearTimeout then runs back on the
            // caller's context.
            withContext(Dispatchers.Main) {
                BleDeviceScanner.log.debug("Scan Timeout Reached - $timeoutMillis")
                scanner.stateListener?.onScanTimeout()
            }
            scanner.clearTimeout()
        }
        // Cleared once the timeout has run, whether or not the listener was notified.
        scanner.scanJob = null
    }
}
