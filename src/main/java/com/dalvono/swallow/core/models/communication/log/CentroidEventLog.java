/*
 * Turns a received CentroidEvent into a log entry with two renderings. The constructor builds a
 * plain message string once. The first getMessageText call builds a coloured, styled
 * SpannableStringBuilder, and later calls reuse it. The styled text adds a data-type segment from
 * CentroidEventLogDataType and, when CentroidEventLogData yields non-null, a data segment. Both
 * helpers are wrapped in Kotlin Lazy, so they run only when the styled text is first built.
 */
package com.dalvono.swallow.core.models.communication.log;

import kotlin.LazyKt;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;


import app.comm.model.LogEntry;

import com.dalvono.swallow.core.models.communication.event.CentroidEvent;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;

import kotlin.jvm.internal.Lambda;

public final class CentroidEventLog extends LogEntry {
    private final String message;

    /**
     * The constructor never reads these holders. So an event subtype that CentroidEventLogDataType
     * does not handle throws from getMessageText, not from construction.
     */
    private final Lazy dataType$delegate;
    private final Lazy data$delegate;
    private final Lazy messageText$delegate;

    private String getDataType() {
        return (String) dataType$delegate.getValue();
    }

    private String getData() {
        return (String) data$delegate.getValue();
    }

    public CentroidEventLog(CentroidEvent event) {
        super(0L, 1, null);
        Intrinsics.checkNotNullParameter(event, "event");
        dataType$delegate = LazyKt.lazy(new CentroidEventLogDataType(event));
        data$delegate = LazyKt.lazy(new CentroidEventLogData(event));
        // The plain form leaves out the data-type and data segments. It is fixed here from
        // getTime().
        message = "[" +
                RawDataLogsKt.toDateString(getTime(), "MM-dd-yyyy HH:mm:ss") + "] [" +
                ReceptionType.RCV + "] [" +
                event.getType().name() + "]";

        final class MessageTextSupplier extends Lambda<SpannableStringBuilder> implements Function0<SpannableStringBuilder> {
            public final CentroidEvent event;

            public MessageTextSupplier(CentroidEvent event) {
                super(0);
                this.event = event;
            }

            @Override
            public final SpannableStringBuilder invoke() {
                String date = "[" + RawDataLogsKt.toDateString(CentroidEventLog.this.getTime(), "MM-dd-yyyy HH:mm:ss") + "]";
                String reception = "[" + ReceptionType.RCV + "]";
                String type = "[" + event.getType().name() + "]";
                String dataType = "[" + CentroidEventLog.this.getDataType() + "]";
                String data = CentroidEventLog.this.getData();
                // CentroidEventLogData returns null for subtypes it does not list, such as Ack or
                // NoAck. Then dataText is empty, and neither the extra space nor a data segment is
                // appended.
                String dataText = data == null ? "" : "[" + data + "]";

                SpannableStringBuilder builder = LogSpans.append(3,
                        LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), reception, 33, " "), type, 33, " ")
                        .append(dataType, new StyleSpan(3), 33);
                if (dataText.length() > 0) {
                    builder.append(" ");
                    builder.append(dataText, new StyleSpan(3), 33);
                }
                builder.append("\n");

                // colour each bracketed segment; every segment is followed by a one-character separator
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                // Offsets are summed from segment lengths. With a 19-character formatted date the
                // date segment is 21 long, so reception starts at 22. Each later start adds the
                // previous segment's length plus one.
                int receptionStart = date.length() + 1;
                builder.setSpan(new ForegroundColorSpan(-16711936), receptionStart, reception.length() + receptionStart, 33);
                int typeStart = reception.length() + 1 + receptionStart;
                builder.setSpan(new ForegroundColorSpan(-256), typeStart, type.length() + typeStart, 33);
                int dataTypeStart = type.length() + 1 + typeStart;
                builder.setSpan(new ForegroundColorSpan(-16711681), dataTypeStart, dataType.length() + dataTypeStart, 33);
                // dataStart is one past the data-type segment, matching the single space appended
                // before dataText above.
                int dataStart = dataType.length() + 1 + dataTypeStart;
                if (dataText.length() > 0) {
                    builder.setSpan(new ForegroundColorSpan(-1), dataStart, dataText.length() + dataStart, 33);
                }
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
        // Only the first call runs MessageTextSupplier. Later calls return the same builder
        // instance, with its spans already set.
        Object value = messageText$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-messageText>(...)");
        return (CharSequence)value;
    }
}
