package com.dalvono.swallow.core.models.logger;

/**
 * Interface for logger events
 *
 */
public interface LogEvent {

    /**
     * Event identifier
     */
    String getName();

    /**
     * Additional info or blank
     */
    String getNote();
}
