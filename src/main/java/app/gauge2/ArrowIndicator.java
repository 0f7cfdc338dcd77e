/*
 * Draws a gauge needle as a filled, outlined trapezoid. The canvas is rotated so that local angle
 * 270 points along the start angle. The path is built in that frame, then filled and stroked with
 * one reused Paint. It is then handed to a protected hook for subclass overlays before the canvas
 * is restored.
 */
package app.gauge2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;


public class ArrowIndicator implements Indicator {
    public int width;
    public int strokeWidth;
    public int fillColor;
    public int strokeColor;
    public Paint paint;
    public Path path;

    public ArrowIndicator(int width, int strokeWidth, int fillColor, int strokeColor) {
        this.width = width;
        this.strokeWidth = strokeWidth;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;

        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas, RectF bounds, float staringAngle, float valueAngle) {
        canvas.save();
        // Local angle 270 ends up at 270 + 90 + start, which is start modulo 360. A start of 135
        // therefore points the needle at 135 degrees.
        canvas.rotate(90 + staringAngle, bounds.centerX(), bounds.centerY());

        float[] center = Indicator.pointOnCircle(bounds.centerX(), bounds.centerY(), 270, valueAngle);
        float[] arc = getArcPoint(bounds, valueAngle);

        // 1. draw path
        path.rewind();
        path.moveTo(center[0], center[1]);
        // valueAngle serves as a distance here. The narrow end, at ±width/6, sits valueAngle from
        // the center, and the wide end, at ±width/2, sits at half that distance. For example,
        // width 12 gives half-widths 2 and 6.
        path.lineTo(center[0] - (width / 6), center[1]);
        path.lineTo(arc[0] - (width / 2), arc[1]);
        path.lineTo(arc[0] + (width / 2), arc[1]);
        path.lineTo(center[0] + (width / 6), center[1]);
        path.close();

        // 2. fill color
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        // 3. draw border
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);

        // 4. draw gradient
        draw(canvas, bounds, path, valueAngle);

        canvas.restore();
    }

    @Override
    public float getSize() {
        return 0;
    }

    protected void draw(Canvas canvas, RectF bounds, Path path, float valueAngle) {}

    public float[] getArcPoint(RectF bounds, float valueAngle) {
        return Indicator.pointOnCircle(bounds.centerX(), bounds.centerY(), 270, valueAngle / 2);
    }
}
