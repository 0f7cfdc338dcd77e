package app.comm

import ble.link.RawBytesWriter
import java.util.concurrent.ConcurrentHashMap

/**
 * Lost registry of the raw-data writers, written from its callers: the service registers one
 * RawBytesWriter per session (shared by its tags), and the event receivers find it to store the
 * file header of a session.
 */
object MetaStore {
    val writers = ConcurrentHashMap<String, RawBytesWriter>()

    fun find(sessionId: String): RawBytesWriter? = writers[sessionId]
}
