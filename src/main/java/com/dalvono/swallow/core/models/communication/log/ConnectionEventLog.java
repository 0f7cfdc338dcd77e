/*
 * Records a connection state as a log entry, as a plain string built at construction and a lazily
 * built, cached SpannableStringBuilder for display. Both forms read: date, fixed STATE and
 * CONNECTION labels, then the state name. Unlike the other entries here, the labels are literals
 * rather than a ReceptionType.
 */
package com.dalvono.swallow.core.models.communication.log;

import kotlin.LazyKt;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;


import app.comm.model.LogEntry;

import app.chart.scale.ConnectionState;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ConnectionEventLog extends LogEntry {
    private final String message;

    private final Lazy messageText$delegate;

    public ConnectionEventLog(ConnectionState state) {
        super(0L, 1, null);
        Intrinsics.checkNotNullParameter(state, "state");
        // The "] " + "[" pieces still leave single spaces between brackets, giving the same layout
        // as the styled text.
        message = "[" +
                RawDataLogsKt.toDateString(getTime(), "MM-dd-yyyy HH:mm:ss") + "] " +
                "[" +
                "STATE" +
                "] [" +
                "CONNECTION" +
                "] [" +
                state.name() + "]";

        final class MessageTextSupplier extends Lambda<SpannableStringBuilder> implements Function0<SpannableStringBuilder> {
            public final ConnectionState state;

            public MessageTextSupplier(ConnectionState state) {
                super(0);
                this.state = state;
            }

            @Override
            public final SpannableStringBuilder invoke() {
                String date = "[" + RawDataLogsKt.toDateString(ConnectionEventLog.this.getTime(), "MM-dd-yyyy HH:mm:ss") + "]";
                String stateText = "[" + state.name() + "]";

                // The state segment is added with a plain append after the labels, so only the
                // setSpan call below styles it. The newline goes last, outside every span.
                SpannableStringBuilder builder = LogSpans.append(3,
                        LogSpans.append(3, LogSpans.append(2, new SpannableStringBuilder(), date, 33, " "), "[STATE]", 33, " "),
                        "[CONNECTION]", 33, " ").append(stateText).append("\n");

                // "[STATE]" is 7 characters and "[CONNECTION]" 12, each followed by a one-character separator
                builder.setSpan(new BackgroundColorSpan(-3355444), 0, date.length(), 33);
                builder.setSpan(new ForegroundColorSpan(-12303292), 0, date.length(), 33);
                // With a 21-character date segment, the STATE label spans 22 to 29. The CONNECTION
                // label starts at 22 + 8 = 30 and ends at 42, and the state text starts at 30 + 13
                // = 43. Changing either label's text means changing these constants with it.
                int stateLabelStart = date.length() + 1;
                builder.setSpan(new ForegroundColorSpan(-65281), stateLabelStart, stateLabelStart + 7, 33);
                int connectionLabelStart = stateLabelStart + 8;
                builder.setSpan(new ForegroundColorSpan(-256), connectionLabelStart, connectionLabelStart + 12, 33);
                int stateStart = connectionLabelStart + 13;
                builder.setSpan(new ForegroundColorSpan(-1), stateStart, stateText.length() + stateStart, 33);
                return builder;
            }
        }
        messageText$delegate = LazyKt.lazy(new MessageTextSupplier(state));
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
