package app.comm.model

/** The communication log of one device session (see [CommunicationSessionLogger]). */
interface SessionData {
    val sessionId: String

    /** Appends [entry] to the session's log. */
    fun log(entry: LogEntry)

    /** Same as [log]; callers use either name. */
    fun add(entry: LogEntry) = log(entry)

    /** Same as [log]; callers use either name. */
    fun addLog(entry: LogEntry) = log(entry)
}
