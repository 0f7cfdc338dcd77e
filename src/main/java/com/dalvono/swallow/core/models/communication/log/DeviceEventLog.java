/*
 * Logs a received BaseMessage as a plain bracketed string fixed at construction. The first
 * getMessageText call builds a coloured SpannableStringBuilder, cached through Kotlin Lazy. Both
 * show the entry time, the RCV marker and the message type name.
 */
package com.dalvono.swallow.core.models.communication.log;

import kotlin.LazyKt;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;


import app.comm.model.LogEntry;

import messages.BaseMessage;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DeviceEventLog extends LogEntry {
    private final String message;

    private final Lazy messageText$delegate;

    public DeviceEventLog(BaseMessage event) {
        super(0L, 1, null);
        Intrinsics.checkNotNullParameter(event, "event");
        // Built eagerly, so getMessage never touches the span code. The event's type is read here
        // and again when the styled text is built.
        message = "[" +
                RawDataLogsKt.toDateString(getTime(), "MM-dd-yyyy HH:mm:ss") + "] [" +
                ReceptionType.RCV + "] [" +
                event.getType().name() + "]";

        final class MessageTextSupplier extends Lambda<SpannableStringBuilder> implements Function0<SpannableStringBuilder> {
            public final BaseMessage event;

            public MessageTextSupplier(BaseMessage event) {
                super(0);
                this.event = event;
            }

            @Override
            public final SpannableStringBuilder invoke() {
                // Reads getTime through DeviceEventLog.this, so the styled date is formatted at
                // first render from whatever getTime returns then.
                String date = "[" + RawDataLogsKt.toDateString(DeviceEventLog.this.getTime(), "MM-dd-yyyy HH:mm:ss") + "]";
                String reception = "[" + ReceptionType.RCV + "]";
                String type = "[" + event.getType().name() + "]";

                SpannableStringBuilder builder = LogSpans.append(3,
                        LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), reception, 33, " "), type, 33, "\n");

                // colour each bracketed segment; every segment is followed by a one-character separator
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                // With a 21-character date segment, reception starts at 22, and the type starts
                // one past the reception segment. The trailing newline from the last append lies
                // outside every span.
                int receptionStart = date.length() + 1;
                builder.setSpan(new ForegroundColorSpan(-16711936), receptionStart, reception.length() + receptionStart, 33);
                int typeStart = reception.length() + 1 + receptionStart;
                builder.setSpan(new ForegroundColorSpan(-256), typeStart, type.length() + typeStart, 33);
                return builder;
            }
        }
        messageText$delegate = LazyKt.lazy(new MessageTextSupplier(event));
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public CharSequence getMessageText() {
        // Later calls return the cached builder without running the supplier again.
        Object value = messageText$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-messageText>(...)");
        return (CharSequence)value;
    }
}
