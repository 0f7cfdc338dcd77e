/*
 * Immutable float x/y pair with no equals or hashCode, so instances compare by identity.
 */
package app.geometry;

public class Point2 {

    public final float xPos;
    public final float yPos;

    public Point2(final float x, final float y) {
        this.xPos = x;
        this.yPos = y;
    }

}
