package com.dalvono.swallow.core.models.communication

/**
 * This interface has a single abstract member. (Was SessionContext.java, the decompiled form of
 * this Kotlin interface: its seven Kotlin implementers override `session` as a property, which a
 * Java getter cannot take; Java implementers still implement getSession().)
 */
interface SessionContext {
    /**
     * The current session.
     */
    val session: CommunicationSession
}
