/*
 * Compares either Severity values by ordinal or sessions by start time. The kind chosen at
 * construction picks the mode: 0 selects severities and any other value selects sessions.
 * BY_SEVERITY and BY_AVERAGE are the two shared instances.
 */
package app.exception;

import kotlin.comparisons.ComparisonsKt;
import java.util.Comparator;
import session.SessionWithParameterAveragesAndTags;

public final class SeverityComparator implements Comparator {
    // 0 compares severities, anything else compares sessions
    public final int kind;

    public static final SeverityComparator BY_SEVERITY = new SeverityComparator(0);
    public static final SeverityComparator BY_AVERAGE = new SeverityComparator(1);

    public SeverityComparator(final int klass) {
        this.kind = klass;
    }

    @Override
    public final int compare(final Object obj, final Object obj2) {
        // Each argument is cast to the type its kind expects, so passing the other kind of object
        // throws ClassCastException.
        if (kind != 0) {
            final SessionWithParameterAveragesAndTags session = (SessionWithParameterAveragesAndTags) obj;
            final SessionWithParameterAveragesAndTags session2 = (SessionWithParameterAveragesAndTags) obj2;
            // Session is not Comparable: the sessions are ordered by their start time (a missing
            // session first).
            return ComparisonsKt.compareValues(session.session == null ? null : session.session.startTime,
                    session2.session == null ? null : session2.session.startTime);
        }
        final ExceptionData.Severity severity = (ExceptionData.Severity) obj;
        final ExceptionData.Severity severity2 = (ExceptionData.Severity) obj2;
        // Ordinal difference, so NONE against HIGH gives 0 - 3 = -3; with four constants it cannot
        // overflow.
        return severity.ordinal() - severity2.ordinal();
    }
}
