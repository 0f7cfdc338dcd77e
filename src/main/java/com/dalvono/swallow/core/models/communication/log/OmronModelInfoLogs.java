/*
 * Log entry for a received model information event, carrying the event's text. A plain message
 * with timestamp, reception tag and title is built eagerly. A styled version adding a "[MODEL:
 * ...]" piece is built lazily and cached. Color spans are positioned by summing piece lengths plus
 * one separator character each, so any change to the appended pieces needs the same change in the
 * offset math.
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
 * Particular DataLog for Model (Omron)
 */
public final class OmronModelInfoLogs extends LogEntry {

    /**
     * Plain form: bracketed timestamp, reception tag and title; the model text is left out here.
     */
    private final String message;

    /**
     * Lazy holder for the styled text; the builder runs on the first getMessageText call only.
     */
    private final Lazy messageTextDelegate;

    public OmronModelInfoLogs(String title, ParsedEvent.TextEvent event) {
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
                String date = new StringBuilder().append('[').append(RawDataLogsKt.toDateString(OmronModelInfoLogs.this.getTime(), "MM-dd-yyyy HH:mm:ss")).append(']').toString();
                String state = new StringBuilder().append('[').append(ReceptionType.RCV).append(']').toString();
                String type = Concat.appendAndClose(Brackets.start('['), title, ']');
                // Built from the event's text field at first render, not when the entry is
                // constructed.
                String model = Concat.appendAndClose(new StringBuilder("[MODEL: "), event.text, ']');
                SpannableStringBuilder builder = LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), state, 33, " ")
                        .append(type, new StyleSpan(3), 33);
                // The model piece and its leading space are added only if non-empty; the matching
                // test further down decides whether its span is set.
                if (model.length() > 0) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    builder.append(" ");
                    builder.append(model, new StyleSpan(3), 33);
                }
                builder.append("\n");
                // The date piece gets a background and a foreground color, both from offset 0 to
                // the date's length.
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                // The date span is 21 chars ("[MM-dd-yyyy HH:mm:ss]"), so the green RCV span
                // starts at 22.
                int startIndex = date.length() + 1;
                builder.setSpan(new ForegroundColorSpan(-16711936), startIndex, state.length() + startIndex, 33);
                // Skips the state piece and one separator; with a 5-character state, the title
                // starts at 22 + 5 + 1 = 28.
                int startIndex2 = state.length() + 1 + startIndex;
                builder.setSpan(new ForegroundColorSpan(-256), startIndex2, type.length() + startIndex2, 33);
                // The model piece begins after the title plus the single space appended before it.
                int startIndex3 = type.length() + 1 + startIndex2;
                if (model.length() > 0) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    // Covers exactly the model piece and stops before the trailing newline.
                    builder.setSpan(new ForegroundColorSpan(-1), startIndex3, startIndex3 + model.length(), 33);
                }
                return builder;
            }
        });
    }

    /**
     * When bit 0 of mask is set, title is ignored and "MODEL_INFO" is used as the title.
     */
    public OmronModelInfoLogs(String title, ParsedEvent.TextEvent textEvent, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "MODEL_INFO" : title, textEvent);
    }

    @Override // app.comm.model.LogEntry
    public String getMessage() {
        return this.message;
    }

    @Override // app.comm.model.LogEntry
    public CharSequence getMessageText() {
        // Forces the lazy builder on first access and returns the cached result afterwards.
        Object value = this.messageTextDelegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-messageText>(...)");
        return (CharSequence) value;
    }
}
