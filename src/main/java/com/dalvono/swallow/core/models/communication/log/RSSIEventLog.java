/*
 * Log entry recording a signal strength reading in dB, tagged as a state entry rather than a
 * received frame. It builds a plain message eagerly and a styled text lazily. The styled text uses
 * fixed "[STATE]" and "[RSSI]" tags and colors each piece by offsets summed from fixed tag
 * lengths.
 */
package com.dalvono.swallow.core.models.communication.log;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import text.Concat;

import app.comm.model.LogEntry;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;

import strings.Brackets;

import kotlin.LazyKt;

public final class RSSIEventLog extends LogEntry {

    /**
     * Plain form, e.g. "[<date>] [STATE] [RSSI] [-60 dB]" for an rssi of -60.
     */
    private final String message;

    /**
     * Styled text, built on the first getMessageText call and then reused.
     */
    private final Lazy messageTextDelegate;

    public RSSIEventLog(int rssi) {
        super(0L, 1, null);
        this.message = new StringBuilder().append('[').append(RawDataLogsKt.toDateString(getTime(), "MM-dd-yyyy HH:mm:ss")).append("] [STATE] [RSSI] [").append(rssi).append(" dB]").toString();
        this.messageTextDelegate = LazyKt.lazy(new Function0<SpannableStringBuilder>() {
            @Override
            public final SpannableStringBuilder invoke() {
                String date = new StringBuilder().append('[').append(RawDataLogsKt.toDateString(RSSIEventLog.this.getTime(), "MM-dd-yyyy HH:mm:ss")).append(']').toString();
                // The value piece is the reading wrapped as "[<rssi> dB]"; it is not tested for
                // emptiness, unlike the event logs.
                String value = Concat.appendAndClose(Brackets.start('['), rssi, " dB]");
                SpannableStringBuilder builder = LogSpans.append(3,
                        LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), "[STATE]", 33, " "), "[RSSI]",
                        33, " ");
                // The value piece is appended without a styling span of its own; only the color
                // span below marks it.
                builder.append(value).append("\n");
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                int startIndex = date.length() + 1;
                // With the 21-character date, "[STATE]" covers offsets 22 to 29.
                builder.setSpan(new ForegroundColorSpan(-65281), startIndex, startIndex + "[STATE]".length(), 33);
                // Start of "[RSSI]": 22 + 7 + 1 = 30, so the tag spans 30 to 36.
                int startIndex2 = startIndex + "[STATE]".length() + 1;
                builder.setSpan(new ForegroundColorSpan(-256), startIndex2, startIndex2 + "[RSSI]".length(), 33);
                // The value starts one past the "[RSSI]" tag, at 37, and ends before the newline.
                builder.setSpan(new ForegroundColorSpan(-1), startIndex2 + "[RSSI]".length() + 1, value.length() + startIndex2 + "[RSSI]".length() + 1, 33);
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
        // Builds the styled text once; later calls return the cached instance.
        Object value = this.messageTextDelegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-messageText>(...)");
        return (CharSequence) value;
    }
}
