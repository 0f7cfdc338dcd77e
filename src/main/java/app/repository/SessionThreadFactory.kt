package app.repository

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Thread factories of OfflineSessionManager's download pool: `initial` for the first pool,
 * `renewal` for the pool that renewExecutor swaps in. Threads are named by pool and number and are
 * daemons, so a stuck download does not keep the process alive.
 */
class SessionThreadFactory private constructor(private val prefix: String) : ThreadFactory {

    private val count = AtomicInteger()

    override fun newThread(r: Runnable): Thread =
        Thread(r, "$prefix-${count.incrementAndGet()}").apply { isDaemon = true }

    companion object {
        @JvmField
        val initial: ThreadFactory = SessionThreadFactory("OfflineSession")

        @JvmField
        val renewal: ThreadFactory = SessionThreadFactory("OfflineSessionRenewed")
    }
}
