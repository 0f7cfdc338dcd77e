package app.sort;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import session.SessionWithParameterSummaries;

/**
 * (Missing; rebuilt from its caller SessionPagesObserver.) The order of the session detail pages:
 * by start time, the order of the history list (SeverityComparator.BY_AVERAGE), so the list
 * position handed to the detail screen is the page of the same session.
 */
public final class Comparators {
    public static final Comparator<SessionWithParameterSummaries> DEFAULT_ORDER = (first, second) ->
            ComparisonsKt.compareValues(first.session == null ? null : first.session.startTime,
                    second.session == null ? null : second.session.startTime);

    private Comparators() {
    }
}
