package app.tracking

import app.share.ShareUtils

/**
 * Usage tracking of automatic sessions, called by CommEventBusSubscription: a session was started
 * (enough valid samples) or interrupted (pulse search or sensor off). No analytics back end is in
 * this build, so the events are counted and logged.
 */
object SessionTracker {

    private val LOG = ShareUtils.createLogger("SessionTracker")

    var startedCount = 0
        private set
    var interruptedCount = 0
        private set

    fun onSessionStarted() {
        startedCount++
        LOG.info("Session started ($startedCount)")
    }

    fun onSessionInterrupted() {
        interruptedCount++
        LOG.info("Session interrupted ($interruptedCount)")
    }
}
