/*
 * Formats an epoch-millisecond timestamp as text, using a caller-supplied SimpleDateFormat
 * pattern, the device's default locale and the JVM default time zone.
 */
package com.dalvono.swallow.core.models.communication.log;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RawDataLogsKt {
    public static final String toDateString(long timeMillis, String format) {
        Intrinsics.checkNotNullParameter(format, "format");
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between callers.
        String formatted = new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeMillis));
        Intrinsics.checkNotNullExpressionValue(formatted, "formatter.format(Date(this))");
        return formatted;
    }
}
