/*
 * Keeps the newest log entries of one session in a list and, for each logged entry, launches a
 * coroutine that emits a pair of the session id and the entry on a shared flow.
 */
package app.comm.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class CommunicationSessionLogger(
    override val sessionId: String,
    private val maxEntries: Int = 100
) : SessionData, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    val entries = mutableListOf<LogEntry>()
    val entryFlow = MutableSharedFlow<Pair<String, LogEntry>>()

    override fun log(entry: LogEntry) {
        // Keeps only the newest maxEntries entries.
        if (entries.size == maxEntries) {
            entries.removeAt(0)
        }
        entries.add(entry)
        launch {
            // The flow has no replay or buffer, so an entry emitted while nothing collects is
            // dropped.
            entryFlow.emit(sessionId to entry)
        }
    }
}
