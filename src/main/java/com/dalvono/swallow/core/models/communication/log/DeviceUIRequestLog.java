/*
 * Logs an outgoing Request as a plain bracketed string built at construction. A styled
 * SpannableStringBuilder is built on the first getMessageText call and then cached. Both carry the
 * entry time, the SND marker and the request type name, in that order.
 */
package com.dalvono.swallow.core.models.communication.log;

import kotlin.LazyKt;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;


import app.comm.model.LogEntry;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;

import request.Request;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DeviceUIRequestLog extends LogEntry {
    private final String message;

    private final Lazy messageText$delegate;

    public DeviceUIRequestLog(Request baseUIRequest) {
        super(0L, 1, null);
        Intrinsics.checkNotNullParameter(baseUIRequest, "baseUIRequest");
        // The message is fixed here. getType is called again when the styled text is first built,
        // so both forms show the same type only if it has not changed in between.
        message = "[" +
                RawDataLogsKt.toDateString(getTime(), "MM-dd-yyyy HH:mm:ss") + "] [" +
                ReceptionType.SND + "] [" +
                baseUIRequest.getType().name() + "]";

        final class MessageTextSupplier extends Lambda<SpannableStringBuilder> implements Function0<SpannableStringBuilder> {
            public final Request baseUIRequest;

            public MessageTextSupplier(Request baseUIRequest) {
                super(0);
                this.baseUIRequest = baseUIRequest;
            }

            @Override
            public final SpannableStringBuilder invoke() {
                String date = "[" + RawDataLogsKt.toDateString(DeviceUIRequestLog.this.getTime(), "MM-dd-yyyy HH:mm:ss") + "]";
                String reception = "[" + ReceptionType.SND + "]";
                // The same three segments as message, each bracketed separately so each can carry
                // its own span.
                String type = "[" + baseUIRequest.getType().name() + "]";

                SpannableStringBuilder builder = LogSpans.append(3,
                        LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), reception, 33, " "), type, 33, "\n");

                // colour each bracketed segment; every segment is followed by a one-character separator
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                // Offsets rely on one separator character after each appended segment. A
                // 21-character date segment puts reception at 22 and, with a 5-character reception
                // segment, the type at 28.
                int receptionStart = date.length() + 1;
                // SND gets the same foreground value as in CentroidUIRequestLog, different from
                // the RCV value in DeviceEventLog.
                builder.setSpan(new ForegroundColorSpan(-16776961), receptionStart, reception.length() + receptionStart, 33);
                int typeStart = reception.length() + 1 + receptionStart;
                builder.setSpan(new ForegroundColorSpan(-256), typeStart, type.length() + typeStart, 33);
                return builder;
            }
        }
        messageText$delegate = LazyKt.lazy(new MessageTextSupplier(baseUIRequest));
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
