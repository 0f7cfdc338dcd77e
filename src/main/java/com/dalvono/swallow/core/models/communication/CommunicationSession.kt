/*
 * Models a communication session keyed by a string id with an optional display name. Equality and
 * hashing use only the id, and two helpers derive colon-free forms of it.
 */
package com.dalvono.swallow.core.models.communication

open class CommunicationSession constructor(open var sessionId: String, open var name: String = "") {
    companion object {
        val configuration = CommunicationSession(CONFIGURATION_SESSION_ID)

        const val CONFIGURATION_SESSION_ID = "CONFIGURATION"
        const val LIVE_MONITORING_SESSION_ID = "LIVE_MONITORING"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals a base instance;
        // name never affects equality.
        if (javaClass != other?.javaClass) return false

        other as CommunicationSession

        if (sessionId != other.sessionId) return false

        return true
    }

    override fun hashCode(): Int {
        return sessionId.hashCode()
    }

    override fun toString(): String {
        return "CommunicationSession(sessionId = $sessionId, name = $name)"
    }

    fun getLongId(): String {
        return sessionId.replace(":", "")
    }

    fun getShortId(): String {
        // Example: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", then its last six characters,
        // "DDEEFF". Ids shorter than six characters are returned whole.
        var id = sessionId.replace(":", "")
        if (id.length >= 6) {
            id = id.substring(id.length - 6) // take last 6
        }
        return id
    }
}
