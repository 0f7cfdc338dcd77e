/*
 * Log category enum whose only constant is RAW.
 */
package com.dalvono.swallow.core.models.communication.log;

public enum CommLogType {
    RAW
}
