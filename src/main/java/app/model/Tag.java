/*
 * Wraps a single string id, with equality and hashing delegated to that string.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class Tag {

    public String id;

    public Tag(String id) {
        this.id = id;
    }

    /**
     * Compares ids null-safely through Intrinsics.areEqual.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tag)) {
            return false;
        }
        Tag other = (Tag) o;
        if (!Intrinsics.areEqual(id, other.id)) {
            return false;
        }
        return true;
    }

    /**
     * Calls id.hashCode directly, so id must be non-null.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder("Tag(id=").append(id).append(')').toString();
    }
}
