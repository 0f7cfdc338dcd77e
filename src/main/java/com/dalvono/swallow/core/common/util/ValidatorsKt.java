/*
 * Serial numbers pass with one to ten characters; empty or longer ones fail.
 */
package com.dalvono.swallow.core.common.util;

public final class ValidatorsKt {
    public static final boolean isValidSerialNumber(final String serialNumber) {
        int length = serialNumber.length();
        return 1 <= length && length < 11;
    }
}
