/*
 * Checks the edges of isValidSerialNumber: ten characters are accepted, while an empty string and
 * eleven characters are refused.
 */
package com.dalvono.swallow.core.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Manual hub serial entry: 1 to 10 characters. */
public class ValidatorsKtTest {
    @Test
    public void serialNumberOfOneToTenCharactersIsValid() {
        assertTrue(ValidatorsKt.isValidSerialNumber("HB12345678"));
        assertFalse(ValidatorsKt.isValidSerialNumber(""));
        assertFalse(ValidatorsKt.isValidSerialNumber("HB123456789"));
    }
}
