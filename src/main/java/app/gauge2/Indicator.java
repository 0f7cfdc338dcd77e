package app.gauge2;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Angles are in degrees, as ArrowIndicator passes them into Canvas.rotate.
 */
public interface Indicator {
    void draw(Canvas canvas, RectF bounds, float startAngle, float sweepAngle);
    float getSize();

    /**
     * The point at {@code angle} degrees (canvas convention: 0 = right, 270 = up) and distance
     * {@code radius} from (cx, cy). Shared by the indicators and SimpleGaugeView (named
     * BluetoothUtils.polarPoint/pointOnCircle there, an R8-merged static).
     */
    static float[] pointOnCircle(float cx, float cy, float angle, float radius) {
        double rad = Math.toRadians(angle);
        return new float[] {(float) (cx + radius * Math.cos(rad)), (float) (cy + radius * Math.sin(rad))};
    }
}
