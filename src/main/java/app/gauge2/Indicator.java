package app.gauge2;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Angles are in degrees, as ArrowIndicator passes them into Canvas.rotate.
 */
public interface Indicator {
    void draw(Canvas canvas, RectF bounds, float startAngle, float sweepAngle);
    float getSize();
}
