/*
 * Single shared function that turns a Session into a debug string. The string shows the
 * start-to-stop range as rendered by toTimeStringDebug and the session type name, inside braces. A
 * null session throws.
 */
package session2;

import app.model.Session;

public final class RangeEntryFormatter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final RangeEntryFormatter INSTANCE = new RangeEntryFormatter();

    public RangeEntryFormatter() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        Session session = (Session) value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(session, "it");
        return "{ r: " + com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt.toTimeStringDebug(new kotlin.ranges.LongRange(session.startTime, session.stopTime)) + ", t: " + session.sessionType.name() + " }";
    }
}
