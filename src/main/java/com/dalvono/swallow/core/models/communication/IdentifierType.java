package com.dalvono.swallow.core.models.communication;

/**
 * Represents the possible types of identifiers.
 */
public enum IdentifierType {
    /**
     * Reordering these constants changes ordinal() and the order of values().
     */
    SERIAL_NUMBER,
    MAC_ADDRESS,
    CLIENT_ID,
}
