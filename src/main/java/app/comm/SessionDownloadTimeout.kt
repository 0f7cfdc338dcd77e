package app.comm

import app.comm.BackFillRequestManager.DownloadMode
import kotlinx.coroutines.delay

/**
 * Session Download Timeout process
 */
class SessionDownloadTimeout internal constructor(private val millis: Long, private val manager: BackFillRequestManager) {
    /**
     * Suspends for millis first; if the coroutine is cancelled during the delay, none of the steps
     * below run.
     */
    suspend fun run() {
        // wait for a defined period
        delay(millis)

        // log the timeout
        manager.logger.debug("Session Download Timeout Occured, did not receive a page within ${millis}ms, ending download")

        // for a requested download, notify the listener with the pending request range
        if (manager.downloadMode == DownloadMode.RequestedMode) {
            // Reports the range only when a pending request with a time exists, which also keeps
            // the !! below from failing.
            manager.pendingRequest?.time?.run {
                manager.session?.let {
                    manager.sessionListener?.onSessionConnected(it, manager.convertRangeToMillis(manager.pendingRequest!!))
                }
            }
        }

        // send the collected pages before the disconnect
        manager.session?.let {
            if (manager.pendingPages.isNotEmpty()) {
                // toTypedArray copies the pages, so the clear below does not empty what the
                // listener received.
                manager.sessionListener?.onModulesUpdated(it, manager.pendingPages.toTypedArray())
            }
        }

        // clear the collected pages
        manager.pendingPages.clear()
        manager.state = 1

        // notify the listener of the disconnect and reset the manager
        manager.session?.let {
            manager.pendingRequest?.let { request ->
                manager.sessionListener?.onSessionDisconnected(it, manager.convertRangeToMillis(request))
            }
            manager.reset()
        }

        // mark the download as inactive
        manager.downloadMode = DownloadMode.InactiveMode
    }
}
