/*
 * Key combining two points and a candidate slot, compared field by field with null-safe equality
 * so that equal keys hash equally.
 */
package app.pairing;

import detector.Candidate;
import detector.Point2;

import java.util.Objects;

public final class PairingKey {

    public final Point2 firstId;
    public final Point2 secondId;
    public final Candidate slot;

    public PairingKey(Point2 first, Point2 second, Candidate slot) {
        this.firstId = first;
        this.secondId = second;
        this.slot = slot;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof PairingKey)) {
            return false;
        }
        final PairingKey otherKey = (PairingKey) other;
        return Objects.equals(firstId, otherKey.firstId) &&
               Objects.equals(secondId, otherKey.secondId) &&
               Objects.equals(slot, otherKey.slot);
    }

    @Override
    public int hashCode() {
        // XOR ignores order, so keys with first and second swapped share a hash but are not equal,
        // and two equal points cancel out, leaving only the slot's hash.
        return Objects.hashCode(firstId) ^
               Objects.hashCode(secondId) ^
               Objects.hashCode(slot);
    }

    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("[ ");
        str.append(firstId);
        str.append(" , ");
        str.append(secondId);
        str.append(" : ");
        // Prints the slot's index, for example "[ p , q : 3 ]"; a null slot prints "null".
        str.append(slot == null ? "null" : slot.index);
        str.append(" ]");
        return str.toString();
    }
}
