/*
 * Formats one byte as exactly two uppercase hex digits. RawDataLog uses the shared INSTANCE for
 * the byte list in its styled text.
 */
package com.dalvono.swallow.core.models.communication.log;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import kotlin.jvm.internal.Lambda;

final class PaddedHexFormatter extends Lambda implements Function1 {
    public static final PaddedHexFormatter INSTANCE = new PaddedHexFormatter();

    public PaddedHexFormatter() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        return invoke(((Number) value).byteValue());
    }

    public final CharSequence invoke(byte it) {
        // %02X on a Byte prints it as an unsigned value, so 10 gives "0A" and -1 gives "FF".
        String format = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(it)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        return format;
    }
}
