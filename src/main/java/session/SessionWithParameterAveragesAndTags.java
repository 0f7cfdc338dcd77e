/*
 * Holder that joins a Session with its list of ParameterAverage values and its tags. All three
 * public fields start null and are set directly. equals, hashCode and toString cover all three
 * fields, and two null fields count as equal.
 */
package session;

import java.util.List;

import app.model.Session;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data class for joining a monitoring session with the average parameter
 * values for the vitals while the session was active, and the session's tags.
 */
public final class SessionWithParameterAveragesAndTags {

    public Session session = null;

    public List<ParameterAverage> parameterAverages = null;

    public List<String> tags = null;

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SessionWithParameterAveragesAndTags)) return false;
        SessionWithParameterAveragesAndTags sessionWithParameterAveragesAndTags = (SessionWithParameterAveragesAndTags) o;
        // Intrinsics.areEqual handles null and otherwise uses equals, so the lists are compared
        // element by element.
        if (!Intrinsics.areEqual(session, sessionWithParameterAveragesAndTags.session)) return false;
        if (!Intrinsics.areEqual(parameterAverages, sessionWithParameterAveragesAndTags.parameterAverages)) return false;
        if (!Intrinsics.areEqual(tags, sessionWithParameterAveragesAndTags.tags)) return false;
        return true;
    }

    public int hashCode() {
        Session hashable = this.session;
        // A 31-multiplier hash with null counted as 0: session hash 1, averages hash 2 and tags
        // hash 3 give (1*31+2)*31+3 = 1026.
        int j2 = (hashable == null ? 0 : hashable.hashCode()) * 31;
        List<ParameterAverage> hashable2 = this.parameterAverages;
        int j3 = (j2 + (hashable2 == null ? 0 : hashable2.hashCode())) * 31;
        List<String> hashable3 = this.tags;
        return j3 + (hashable3 != null ? hashable3.hashCode() : 0);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("SessionWithParameterAveragesAndTags(session=");
        sb.append(this.session);
        sb.append(", parameterAverages=");
        sb.append(this.parameterAverages);
        sb.append(", tags=");
        sb.append(this.tags);
        sb.append(')');
        return sb.toString();
    }
}
