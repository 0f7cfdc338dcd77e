/*
 * Enum with two constants, RCV and SND, and no state or behavior of its own.
 */
package com.dalvono.swallow.core.models.communication.log;

public enum ReceptionType {
    RCV,
    SND
}
