/*
 * Log entry for a received parameter data event. The plain message carries timestamp, reception
 * tag and title. The styled text adds a data piece produced by ParameterDataSupplier, which lists
 * the event's exception mask and parameters. Both the data text and the styled text are lazy and
 * cached, so the event is read only when getMessageText is first called. Colors are placed by
 * offsets summed from piece lengths plus one separator each.
 */
package com.dalvono.swallow.core.models.communication.log;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;


import app.comm.model.LogEntry;

import app.event2.ParameterDataEvent;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.Lazy;

import strings.Brackets;

import text.Concat;

import kotlin.LazyKt;

public final class ParameterDataLog extends LogEntry {
    /**
     * Produces the "E: ..., P: [...]" data text on first getData call and caches it.
     */
    private final Lazy dataDelegate;
    private final String message;

    private final Lazy messageTextDelegate;

    public ParameterDataLog(String title, ParameterDataEvent event) {
        super(0L, 1, null);
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(event, "event");
        this.dataDelegate = LazyKt.lazy(new ParameterDataSupplier(event));
        // Plain form holds no parameter data, so building it never triggers the data supplier.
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
                String str;
                boolean z2;
                String str2;
                // The first getMessageText call runs this, which in turn forces the data delegate
                // through getData.
                String date = new StringBuilder().append('[').append(RawDataLogsKt.toDateString(ParameterDataLog.this.getTime(), "MM-dd-yyyy HH:mm:ss")).append(']').toString();
                String state = new StringBuilder().append('[').append(ReceptionType.RCV).append(']').toString();
                String type = Concat.appendAndClose(Brackets.start('['), title, ']');
                String data = ParameterDataLog.this.getData();
                // A null data value becomes an empty piece, so neither the data text nor its span
                // is added; z2 starts false for both branches.
                if (data != null) {
                    str = "[" + data + "]";
                    z2 = false;
                } else {
                    z2 = false;
                    str = "";
                }
                SpannableStringBuilder builder = LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), state, 33, " ")
                        .append(type, new StyleSpan(3), 33);
                // The data piece and its leading space are appended only when non-empty.
                if (str.length() > 0) {
                    z = true;
                } else {
                    z = z2;
                }
                if (z) {
                    builder.append(" ");
                    builder.append(str, new StyleSpan(3), 33);
                }
                builder.append("\n");
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                // Past the date and one space; with the 21-character date, the state starts at 22.
                int incrementAndGet = date.length() + 1;
                builder.setSpan(new ForegroundColorSpan(-16711936), incrementAndGet, state.length() + incrementAndGet, 33);
                // Adds the state length plus its separator; a 5-character state puts the title at
                // 28.
                int incrementAndGet2 = incrementAndGet + state.length() + 1;
                builder.setSpan(new ForegroundColorSpan(-256), incrementAndGet2, type.length() + incrementAndGet2, 33);
                // Start of the data piece, after the title and the space appended before it.
                int incrementAndGet3 = incrementAndGet2 + type.length() + 1;
                // z2 becomes true only for a non-empty piece, matching the earlier append test, so
                // the span is never set over text that was not appended.
                if (str.length() > 0) {
                    str2 = str;
                    z2 = true;
                } else {
                    str2 = str;
                }
                if (z2) {
                    builder.setSpan(new ForegroundColorSpan(-1), incrementAndGet3, str2.length() + incrementAndGet3, 33);
                }
                return builder;
            }
        });
    }

    /**
     * Returns the supplier's cached result, computing it on the first call.
     */
    private final String getData() {
        return (String) this.dataDelegate.getValue();
    }

    @Override // app.comm.model.LogEntry
    public String getMessage() {
        return this.message;
    }

    @Override // app.comm.model.LogEntry
    public CharSequence getMessageText() {
        // Builds the styled text once and hands back the cached instance afterwards.
        Object value = this.messageTextDelegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-messageText>(...)");
        return (CharSequence) value;
    }

    /**
     * When bit 0 of mask is set, title is ignored and the title becomes "PARAM".
     */
    public ParameterDataLog(String title, ParameterDataEvent parameterDataEvent, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "PARAM" : title, parameterDataEvent);
    }
}
