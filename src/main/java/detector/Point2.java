/*
 * Immutable integer point that compares equal only when both coordinates match.
 */
package detector;

public class Point2 {
    public final int x;
    public final int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Point2)) {
            return false;
        }
        Point2 other = (Point2) o;
        return ((this.x == other.x) && (this.y == other.y));
    }

    @Override
    public final int hashCode() {
        // Equal points get equal hashes, but so do swapped ones: (3, 5) and (5, 3) both give 6.
        return x ^ y;
    }

    @Override
    public final String toString() {
        // Formats the point as x(y), for example 3(5).
        return x + "(" + y + ')';
    }
}
