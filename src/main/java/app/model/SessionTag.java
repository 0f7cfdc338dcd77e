/*
 * Links one session UUID to one tag id string, with value equality on the pair.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class SessionTag {

    public UUID sessionUUID;

    public String tagId;

    public SessionTag(UUID sessionUUID, String tagId) {
        this.sessionUUID = sessionUUID;
        this.tagId = tagId;
    }

    /**
     * Both fields go through Intrinsics.areEqual, so null matches null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SessionTag)) {
            return false;
        }
        SessionTag other = (SessionTag) o;
        if (!Intrinsics.areEqual(sessionUUID, other.sessionUUID)) {
            return false;
        }
        if (!Intrinsics.areEqual(tagId, other.tagId)) {
            return false;
        }
        return true;
    }

    /**
     * Both fields must be non-null here; the result is the UUID hash times 31 plus the tag id's
     * hash.
     */
    @Override
    public int hashCode() {
        int result = sessionUUID.hashCode() * 31;
        return tagId.hashCode() + result;
    }

    @Override
    public String toString() {
        return new StringBuilder("SessionTag(sessionUUID=").append(sessionUUID)
                .append(", tagId=").append(tagId).append(')').toString();
    }
}
