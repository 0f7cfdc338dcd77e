/*
 * Supplies the optional data segment for a CentroidEvent log: it picks the event's response by
 * subtype and turns it into text, or returns null when the subtype carries none. CentroidEventLog
 * wraps it in a Lazy, so it runs at most once per successful evaluation.
 */
package com.dalvono.swallow.core.models.communication.log;

import com.dalvono.swallow.core.models.communication.event.CentroidEvent;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CentroidEventLogData extends Lambda<String> implements Function0<String> {
    public final CentroidEvent event;

    public CentroidEventLogData(CentroidEvent event) {
        super(0);
        this.event = event;
    }

    @Override
    public final String invoke() {
        String data;
        // Temperature and Trend.Info responses go through ResponseEventLogsKt.toLogData. Version,
        // Session, Page and PageTime use the response's toString.
        if (this.event instanceof CentroidEvent.Version) {
            data = ((CentroidEvent.Version)this.event).getVersionResponse().toString();
        } else if (this.event instanceof CentroidEvent.Parameter.Temperature) {
            data = ResponseEventLogsKt.toLogData(((CentroidEvent.Parameter.Temperature)this.event).getResponse());
        } else if (this.event instanceof CentroidEvent.Parameter.Trend.Info) {
            data = ResponseEventLogsKt.toLogData(((CentroidEvent.Parameter.Trend.Info)this.event).getResponse());
        } else if (this.event instanceof CentroidEvent.Parameter.Trend.Session) {
            data = ((CentroidEvent.Parameter.Trend.Session)this.event).getResponse().toString();
        } else if (this.event instanceof CentroidEvent.Parameter.Trend.Page) {
            data = ((CentroidEvent.Parameter.Trend.Page)this.event).getResponse().toString();
        } else {
            // Any other subtype, Ack and NoAck included, yields null, which CentroidEventLog
            // treats as having no data segment.
            data = this.event instanceof CentroidEvent.Parameter.Trend.PageTime ? ((CentroidEvent.Parameter.Trend.PageTime)this.event).getResponse().toString() : null;
        }

        return data;
    }
}
