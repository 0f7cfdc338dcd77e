/*
 * Turns one byte into lowercase hexadecimal text with no padding. RawDataLog passes the shared
 * INSTANCE to joinToString as the per-byte formatter for its plain message.
 */
package com.dalvono.swallow.core.models.communication.log;


import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

/**
 * Lambda for conversion Byte to Hex String
 */
final class HexByteFormatter extends Lambda implements Function1 {
    public static final HexByteFormatter INSTANCE = new HexByteFormatter();

    public final CharSequence invoke(byte value) {
        // radix checks
        kotlin.text.CharsKt.checkRadix(16);
        kotlin.text.CharsKt.checkRadix(16);
        // The byte is widened to int first, so 10 gives "a" and 5 gives "5", with no leading zero.
        String number = Integer.toString(value, 16);
        Intrinsics.checkNotNullExpressionValue(number, "toString(this, checkRadix(radix))");
        return number;
    }

    @Override
    public Object invoke(Object value) {
        // The generic entry point unboxes any Number to a byte, then delegates to the typed
        // overload.
        return invoke(((Number) value).byteValue());
    }

    public HexByteFormatter() {
        super(1);
    }
}
