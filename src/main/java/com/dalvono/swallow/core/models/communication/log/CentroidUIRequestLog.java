/*
 * Logs a CentroidUIRequest being sent. The constructor builds a plain bracketed string; the first
 * getMessageText call builds a coloured SpannableStringBuilder, which is then reused. Both
 * renderings carry three segments: the formatted entry time, the SND marker and the request type
 * name.
 */
package com.dalvono.swallow.core.models.communication.log;

import kotlin.LazyKt;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;


import app.comm.model.LogEntry;

import com.dalvono.swallow.core.models.communication.event.CentroidUIRequest;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CentroidUIRequestLog extends LogEntry {
    private final String message;

    private final Lazy messageText$delegate;

    public CentroidUIRequestLog(CentroidUIRequest request) {
        super(0L, 1, null);
        Intrinsics.checkNotNullParameter(request, "request");
        // Uses the same date pattern as the styled text, so both forms lay out the time from
        // getTime() the same way.
        message = "[" +
                RawDataLogsKt.toDateString(getTime(), "MM-dd-yyyy HH:mm:ss") + "] [" +
                ReceptionType.SND + "] [" +
                request.getCentroidRequestType().name() + "]";

        // This local inner class reaches the entry's getTime through CentroidUIRequestLog.this. It
        // runs only when the Lazy is first read.
        final class MessageTextSupplier extends Lambda<SpannableStringBuilder> implements Function0<SpannableStringBuilder> {
            public final CentroidUIRequest request;

            public MessageTextSupplier(CentroidUIRequest request) {
                super(0);
                this.request = request;
            }

            @Override
            public final SpannableStringBuilder invoke() {
                String date = "[" + RawDataLogsKt.toDateString(CentroidUIRequestLog.this.getTime(), "MM-dd-yyyy HH:mm:ss") + "]";
                String reception = "[" + ReceptionType.SND + "]";
                String type = "[" + request.getCentroidRequestType().name() + "]";

                // The last append ends with a newline instead of a space, so the type segment
                // closes the line.
                SpannableStringBuilder builder = LogSpans.append(3,
                        LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), reception, 33, " "), type, 33, "\n");

                // colour each bracketed segment; every segment is followed by a one-character separator
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                // Start offsets assume one separator character after each segment. A 21-character
                // date segment puts reception at 22, and a 5-character reception segment would put
                // the type at 28.
                int receptionStart = date.length() + 1;
                // The SND segment gets a different foreground value from the one CentroidEventLog
                // and DeviceEventLog give their RCV segment.
                builder.setSpan(new ForegroundColorSpan(-16776961), receptionStart, reception.length() + receptionStart, 33);
                int typeStart = reception.length() + 1 + receptionStart;
                builder.setSpan(new ForegroundColorSpan(-256), typeStart, type.length() + typeStart, 33);
                return builder;
            }
        }
        messageText$delegate = LazyKt.lazy(new MessageTextSupplier(request));
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public CharSequence getMessageText() {
        Object value = messageText$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-messageText>(...)");
        return (CharSequence)value;
    }
}
