package com.dalvono.swallow.core.models.communication;

/**
 * This interface has a single abstract method, so a lambda can implement it.
 */
public interface SessionContext {
    /**
     * Retrieves the current session.
     *
     * @return The current session.
     */
    CommunicationSession getSession();
}
