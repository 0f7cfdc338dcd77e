/*
 * Log entry for a raw byte frame, marked as received or sent by its ReceptionType. The plain
 * message lists the bytes as unpadded lowercase hex via HexByteFormatter. The lazily built styled
 * text lists them as two-digit uppercase hex via PaddedHexFormatter. For bytes {10, 31}, the plain
 * form ends "[a, 1f]" and the styled form "[0A, 1F]". Span offsets are summed from piece lengths
 * plus one separator each.
 */
package com.dalvono.swallow.core.models.communication.log;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;


import kotlin.collections.ArraysKt;

import app.comm.model.LogEntry;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;

import kotlin.LazyKt;

public final class RawDataLog extends LogEntry {

    private final String message;

    private final Lazy messageTextDelegate;

    public RawDataLog(byte[] data, ReceptionType receptionType) {
        super(0L, 1, null);
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(receptionType, "receptionType");
        // The reception tag is the enum's name and the type tag is always RAW's name. A limit of
        // -1 lists every byte with no truncation.
        this.message = new StringBuilder()
                .append('[')
                .append(RawDataLogsKt.toDateString(getTime(), "MM-dd-yyyy HH:mm:ss"))
                .append("] [")
                .append(receptionType.name())
                .append("] [")
                .append(CommLogType.RAW.name())
                .append("] [")
                .append(ArraysKt.joinToString(data, ", ", "", "", -1, "...", HexByteFormatter.INSTANCE))
                .append(']')
                .toString();
        // The builder captures data and receptionType; they are read only when the text is first
        // requested.
        this.messageTextDelegate = LazyKt.lazy(new Function0<SpannableStringBuilder>() {
            @Override
            public final SpannableStringBuilder invoke() {
                int color;
                String date = new StringBuilder().append('[').append(RawDataLogsKt.toDateString(RawDataLog.this.getTime(), "MM-dd-yyyy HH:mm:ss")).append(']').toString();
                String state = new StringBuilder().append('[').append(receptionType.name()).append(']').toString();
                String type = new StringBuilder().append('[').append(CommLogType.RAW.name()).append(']').toString();
                // Brackets come from joinToString's prefix and postfix; an empty array gives "[]".
                String command = ArraysKt.joinToString(data, ", ", "[", "]", -1, "...", PaddedHexFormatter.INSTANCE);
                SpannableStringBuilder builder = LogSpans.append(3,
                        LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), state, 33, " "), type, 33, " ");
                // The byte list is appended without a styling span; the color span below is its
                // only styling.
                builder.append(command).append("\n");
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                int incrementAndGet = date.length() + 1;
                // RCV gets one color for its state tag; any other reception type gets the other
                // color.
                if (receptionType == ReceptionType.RCV) {
                    color = -16711936;
                } else {
                    color = -16776961;
                }
                // The state tag starts at 22, just past the 21-character date and its space.
                builder.setSpan(new ForegroundColorSpan(color), incrementAndGet, state.length() + incrementAndGet, 33);
                // With "[RCV]" at 5 characters, the type tag starts at 22 + 5 + 1 = 28.
                int incrementAndGet2 = incrementAndGet + state.length() + 1;
                builder.setSpan(new ForegroundColorSpan(-256), incrementAndGet2, type.length() + incrementAndGet2, 33);
                // "[RAW]" covers 28 to 33, so the byte list starts at 34 and ends before the
                // newline.
                builder.setSpan(new ForegroundColorSpan(-1), incrementAndGet2 + type.length() + 1, command.length() + incrementAndGet2 + type.length() + 1, 33);
                return builder;
            }
        });
    }

    @Override // app.comm.model.LogEntry
    public String getMessage() {
        return this.message;
    }

    @Override // app.comm.model.LogEntry
    public CharSequence getMessageText() {
        // The first call runs the builder; later calls reuse its cached result.
        Object value = this.messageTextDelegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-messageText>(...)");
        return (CharSequence) value;
    }
}
