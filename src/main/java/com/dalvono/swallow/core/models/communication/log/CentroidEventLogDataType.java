/*
 * Names the data type shown in a CentroidEvent's styled log line. Ack and NoAck report the name of
 * the request type they answer, and each listed response subtype maps to a fixed label.
 * CentroidEventLog evaluates it lazily, only when the styled text is first built.
 */
package com.dalvono.swallow.core.models.communication.log;

import com.dalvono.swallow.core.models.communication.event.CentroidEvent;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CentroidEventLogDataType extends Lambda<String> implements Function0<String> {
    public final CentroidEvent event;

    public CentroidEventLogDataType(CentroidEvent event) {
        super(0);
        this.event = event;
    }

    @Override
    public final String invoke() {
        String type;
        if (this.event instanceof CentroidEvent.Ack) {
            type = ((CentroidEvent.Ack)this.event).getOriginalRequestType().name();
        } else if (this.event instanceof CentroidEvent.NoAck) {
            type = ((CentroidEvent.NoAck)this.event).getOriginalRequestType().name();
        } else if (this.event instanceof CentroidEvent.Version) {
            type = "REQUEST_FIRMWARE_VERSION";
        } else if (this.event instanceof CentroidEvent.Parameter.Temperature) {
            type = "TEMP";
        } else if (this.event instanceof CentroidEvent.Parameter.Trend.Info) {
            type = "INFO";
        } else if (this.event instanceof CentroidEvent.Parameter.Trend.Session) {
            type = "SESSION";
        } else if (this.event instanceof CentroidEvent.Parameter.Trend.Page) {
            type = "PAGE";
        } else {
            // Any subtype not listed throws NoWhenBranchMatchedException. The caller is a Lazy
            // read during getMessageText, so the exception comes out of that call. Because Lazy
            // caches nothing after a failure, a later call runs the check again.
            if (!(this.event instanceof CentroidEvent.Parameter.Trend.PageTime)) {
                throw new NoWhenBranchMatchedException();
            }

            type = "PAGE TIME";
        }

        return type;
    }
}
