/*
 * Logs a received ContourEvent.DeviceInfo. The plain string holds the date, RCV and a per-subtype
 * title; a lazily built, cached SpannableStringBuilder adds the data type and the event's value.
 * Title and data type come from ContourLogsTitle and ContourLogsDataType through Lazy holders. The
 * title is read while building message, so an unhandled DeviceInfo subtype fails in the
 * constructor. The data type is first needed only by getMessageText.
 */
package com.dalvono.swallow.core.models.communication.log;

import kotlin.LazyKt;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;


import com.dalvono.swallow.core.models.communication.event.ContourEvent;

import app.comm.model.LogEntry;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ContourLogs extends LogEntry {
    private final String message;

    private final Lazy title$delegate;
    private final Lazy dataType$delegate;
    private final Lazy messageText$delegate;

    private String getTitle() {
        return (String) title$delegate.getValue();
    }

    private String getDataType() {
        return (String) dataType$delegate.getValue();
    }

    public ContourLogs(ContourEvent.DeviceInfo event) {
        super(0L, 1, null);
        Intrinsics.checkNotNullParameter(event, "event");
        // title$delegate must be assigned before message is built, since message calls getTitle().
        // Reordering these lines would call getValue on a null field.
        title$delegate = LazyKt.lazy(new ContourLogsTitle(event));
        dataType$delegate = LazyKt.lazy(new ContourLogsDataType(event));
        message = "[" +
                RawDataLogsKt.toDateString(getTime(), "MM-dd-yyyy HH:mm:ss") + "] [" +
                ReceptionType.RCV + "] [" +
                getTitle() + "]";

        final class MessageTextSupplier extends Lambda<SpannableStringBuilder> implements Function0<SpannableStringBuilder> {
            public final ContourEvent.DeviceInfo event;

            public MessageTextSupplier(ContourEvent.DeviceInfo event) {
                super(0);
                this.event = event;
            }

            @Override
            public final SpannableStringBuilder invoke() {
                // Same time pattern as message, read from getTime() when the styled text is first
                // built.
                String date = "[" + RawDataLogsKt.toDateString(ContourLogs.this.getTime(), "MM-dd-yyyy HH:mm:ss") + "]";
                String reception = "[" + ReceptionType.RCV + "]";
                String title = "[" + ContourLogs.this.getTitle() + "]";
                String dataType = "[" + ContourLogs.this.getDataType() + "]";
                // Java concatenation renders a null value as "null", so value always holds at
                // least its two brackets. The length check below therefore passes every time.
                String value = "[" + event.getValue() + "]";

                SpannableStringBuilder builder = LogSpans.append(3,
                        LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), reception, 33, " "), title, 33, " ")
                        .append(dataType, new StyleSpan(3), 33);
                if (value.length() > 0) {
                    builder.append(" ");
                    builder.append(value, new StyleSpan(3), 33);
                }
                builder.append("\n");

                // colour each bracketed segment; every segment is followed by a one-character separator
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                // Only date, reception and title receive colour spans; the data-type and value
                // segments keep only their StyleSpan. A 21-character date segment places reception
                // at 22.
                int receptionStart = date.length() + 1;
                builder.setSpan(new ForegroundColorSpan(-16776961), receptionStart, reception.length() + receptionStart, 33);
                int titleStart = reception.length() + 1 + receptionStart;
                builder.setSpan(new ForegroundColorSpan(-256), titleStart, title.length() + titleStart, 33);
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
        Object value = messageText$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-messageText>(...)");
        return (CharSequence)value;
    }
}
