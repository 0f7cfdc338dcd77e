/*
 * Holder that joins a Session with its ParameterSummary list; both public fields start null.
 * equals compares both with the null-handling Intrinsics.areEqual, and hashCode and toString cover
 * both fields.
 */
package session;

import java.util.List;

import app.model.ParameterSummary;
import app.model.Session;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data class for joining a monitoring session with its parameter summaries.
 */
public final class SessionWithParameterSummaries {

    public Session session = null;

    public List<ParameterSummary> parameterSummaries = null;

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SessionWithParameterSummaries)) return false;
        SessionWithParameterSummaries sessionWithParameterSummaries = (SessionWithParameterSummaries) o;
        if (!Intrinsics.areEqual(session, sessionWithParameterSummaries.session)) return false;
        if (!Intrinsics.areEqual(parameterSummaries, sessionWithParameterSummaries.parameterSummaries))
            return false;
        return true;
    }

    public int hashCode() {
        Session hashable = this.session;
        // Null fields count as 0; a session hash of 2 and a summaries hash of 5 give 2*31+5 = 67.
        int j2 = (hashable == null ? 0 : hashable.hashCode()) * 31;
        List<ParameterSummary> hashable2 = this.parameterSummaries;
        return (hashable2 != null ? hashable2.hashCode() : 0) + j2;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("SessionWithParameterSummaries(session=");
        sb.append(this.session);
        sb.append(", parameterSummaries=");
        sb.append(this.parameterSummaries);
        sb.append(')');
        return sb.toString();
    }
}
