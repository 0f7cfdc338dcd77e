package com.dalvono.swallow.core.models.communication

/**
 * Something bound to one communication session (screens and view models of the onboarding and
 * session flows). A Kotlin interface so that its Kotlin implementers can override [session] as a
 * property and its Java implementers getSession().
 */
interface SessionContext {
    val session: CommunicationSession
}
