/*
 * Draws a filled dot of radius 10 at the point pointOnCircle returns, using sweepAngle as the
 * distance from the bounds center along startAngle. getSize reports that same radius.
 */
package app.gauge2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;


public class DotIndicator implements Indicator {
    public Paint paint;

    public DotIndicator(float size, int color) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas, RectF bounds, float startAngle, float sweepAngle) {
        float[] point = Indicator.pointOnCircle(bounds.centerX(), bounds.centerY(), startAngle, sweepAngle);
        canvas.drawCircle(point[0], point[1], 10, paint);
    }

    @Override
    public float getSize() {
        return 10;
    }
}
