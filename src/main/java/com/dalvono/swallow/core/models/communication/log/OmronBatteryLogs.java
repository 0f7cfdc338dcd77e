/*
 * Log entry for a received battery status event. It keeps two forms: a plain one-line message
 * built in the constructor, and a styled text built lazily on first request. The plain form holds
 * only the timestamp, reception tag and title. The styled form adds the event's status as a
 * "[LEVEL: ...]" piece and colors each piece. Spans are placed by character offsets derived from
 * the lengths of the pieces, so the appended text and the offset arithmetic must be changed
 * together.
 */
package com.dalvono.swallow.core.models.communication.log;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;


import app.comm.model.LogEntry;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import app.centroid.ParsedEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.Lazy;

import strings.Brackets;

import text.Concat;

import kotlin.LazyKt;

/**
 * Particular DataLog for Battery (Omron)
 */
public final class OmronBatteryLogs extends LogEntry {

    /**
     * Timestamp, reception tag and title, each in brackets; the status level appears only in the
     * styled text.
     */
    private final String message;

    /**
     * Holds the styled text, built once by the lambda on the first getMessageText call and then
     * cached.
     */
    private final Lazy messageTextDelegate;

    public OmronBatteryLogs(String title, ParsedEvent.StatusEvent event) {
        super(0L, 1, null);
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(event, "event");
        this.message = new StringBuilder()
                .append('[')
                .append(RawDataLogsKt.toDateString(getTime(), "MM-dd-yyyy HH:mm:ss"))
                .append("] [")
                .append(ReceptionType.RCV)
                .append("] [")
                .append(title)
                .append(']')
                .toString();
        this.messageTextDelegate = LazyKt.lazy(new Function0<SpannableStringBuilder>() {
            @Override
            public final SpannableStringBuilder invoke() {
                boolean z;
                String date = new StringBuilder().append('[').append(RawDataLogsKt.toDateString(OmronBatteryLogs.this.getTime(), "MM-dd-yyyy HH:mm:ss")).append(']').toString();
                String state = new StringBuilder().append('[').append(ReceptionType.RCV).append(']').toString();
                String type = Concat.appendAndClose(Brackets.start('['), title, ']');
                // This is the only piece that reads the event, and it does so when the lambda
                // first runs, not at construction.
                String status = Concat.appendAndClose(new StringBuilder("[LEVEL: "), event.status, ']');
                SpannableStringBuilder builder = LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), state, 33, " ")
                        .append(type, new StyleSpan(3), 33);
                // The status piece and the space before it are appended only when the piece is
                // non-empty. The span step below repeats the same test, so the text and its
                // offsets stay in step.
                if (status.length() > 0) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    builder.append(" ");
                    builder.append(status, new StyleSpan(3), 33);
                }
                builder.append("\n");
                // The date piece gets both a background and a foreground color, over offsets 0 up
                // to its length.
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                // The +1 steps over the separator after the date. "[MM-dd-yyyy HH:mm:ss]" is 21
                // chars, so the state span starts at 22.
                int startIndex = date.length() + 1;
                builder.setSpan(new ForegroundColorSpan(-16711936), startIndex, state.length() + startIndex, 33);
                // Each start adds the previous piece's length plus one for its separator; with a
                // 5-character state, the title starts at 22 + 5 + 1 = 28.
                int startIndex2 = state.length() + 1 + startIndex;
                builder.setSpan(new ForegroundColorSpan(-256), startIndex2, type.length() + startIndex2, 33);
                // Start of the status piece, just past the title and the space appended before the
                // status.
                int startIndex3 = type.length() + 1 + startIndex2;
                if (status.length() > 0) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    // The last span ends at the status piece's end, so the trailing newline stays
                    // uncolored.
                    builder.setSpan(new ForegroundColorSpan(-1), startIndex3, startIndex3 + status.length(), 33);
                }
                return builder;
            }
        });
    }

    /**
     * When bit 0 of mask is set, title is ignored and the title becomes "BATTERY".
     */
    public OmronBatteryLogs(String title, ParsedEvent.StatusEvent statusEvent, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "BATTERY" : title, statusEvent);
    }

    @Override // app.comm.model.LogEntry
    public String getMessage() {
        return this.message;
    }

    @Override // app.comm.model.LogEntry
    public CharSequence getMessageText() {
        // The first call runs the builder; later calls return the same cached object.
        Object value = this.messageTextDelegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-messageText>(...)");
        return (CharSequence) value;
    }
}
