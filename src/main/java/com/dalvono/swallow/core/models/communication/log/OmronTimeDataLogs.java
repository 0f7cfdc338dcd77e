/*
 * Log entry for a received clock-setting event. A plain message with timestamp, reception tag and
 * title is built eagerly. A styled text is built lazily; besides those pieces, it holds one
 * bracketed piece listing the event's date, day of week, fraction and adjust reason. Spans are
 * laid over the pieces by offsets computed from their lengths plus one separator each, so the text
 * and the offsets must change together.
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
 * Particular DataLog for Time data input (Omron)
 */
public final class OmronTimeDataLogs extends LogEntry {

    /**
     * Plain form with timestamp, reception tag and title only; the clock fields appear only in the
     * styled text.
     */
    private final String message;

    /**
     * Caches the styled text, built on the first getMessageText call.
     */
    private final Lazy messageTextDelegate;

    public OmronTimeDataLogs(String title, ParsedEvent.SetClockEvent event) {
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
                String date = new StringBuilder().append('[').append(RawDataLogsKt.toDateString(OmronTimeDataLogs.this.getTime(), "MM-dd-yyyy HH:mm:ss")).append(']').toString();
                String state = new StringBuilder().append('[').append(ReceptionType.RCV).append(']').toString();
                String type = Concat.appendAndClose(Brackets.start('['), title, ']');
                // Shape is "[DATE: d, DAY_OF_WEEK: w, FRACTIONS: f, ADJUST_REASONS: r]", read from
                // the event when the lambda first runs.
                String status = Concat.appendAndClose(new StringBuilder("[DATE: ").append(event.date).append(", DAY_OF_WEEK: ").append(event.dayOfWeek)
                        .append(", FRACTIONS: ").append(event.fraction).append(", ADJUST_REASONS: "), event.adjustReason, ']');
                SpannableStringBuilder builder = LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), state, 33, " ")
                        .append(type, new StyleSpan(3), 33);
                // The clock piece and its leading space are appended only when non-empty; the
                // later test uses the same condition for its span.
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
                // The date piece gets a background and a foreground color, from 0 to the date's
                // length.
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                // With the 21-character date, the state span starts at 22, just past the space
                // that follows the date.
                int startIndex = date.length() + 1;
                builder.setSpan(new ForegroundColorSpan(-16711936), startIndex, state.length() + startIndex, 33);
                int startIndex2 = state.length() + 1 + startIndex;
                builder.setSpan(new ForegroundColorSpan(-256), startIndex2, type.length() + startIndex2, 33);
                // Start of the clock piece: past the title and its separating space.
                int startIndex3 = type.length() + 1 + startIndex2;
                if (status.length() > 0) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    // Ends at the clock piece's end, leaving the newline unstyled.
                    builder.setSpan(new ForegroundColorSpan(-1), startIndex3, startIndex3 + status.length(), 33);
                }
                return builder;
            }
        });
    }

    /**
     * When bit 0 of mask is set, title is ignored and the title becomes "TIME".
     */
    public OmronTimeDataLogs(String title, ParsedEvent.SetClockEvent setClockEvent, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "TIME" : title, setClockEvent);
    }

    @Override // app.comm.model.LogEntry
    public String getMessage() {
        return this.message;
    }

    @Override // app.comm.model.LogEntry
    public CharSequence getMessageText() {
        // Runs the lazy builder once; repeated calls return the same object.
        Object value = this.messageTextDelegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-messageText>(...)");
        return (CharSequence) value;
    }
}
