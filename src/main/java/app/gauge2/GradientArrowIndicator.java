/*
 * Extends the arrow needle with rounded corners on its fill and outline. It also draws a linear
 * gradient overlay on the same path, while the base draw still has the canvas rotated.
 */
package app.gauge2;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;


public final class GradientArrowIndicator extends ArrowIndicator {
    public final Paint gradientPaint;

    public GradientArrowIndicator(int width, int strokeWidth, int fillColor, int strokeColor, float cornerRadius) {
        super(width, strokeWidth, fillColor, strokeColor);
        // The corner effect goes on the inherited paint, so both the fill and the stroke passes
        // round their corners; gradientPaint is not given it.
        paint.setPathEffect(new CornerPathEffect(cornerRadius));
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void draw(Canvas canvas, RectF bounds, Path path, float valueAngle) {
        float[] center = Indicator.pointOnCircle(bounds.centerX(), bounds.centerY(), 270, valueAngle);
        float[] arc = getArcPoint(bounds, valueAngle);

        float halfWidth = width / 2;
        // The gradient runs from the narrow end shifted left by half the width to the wide end
        // shifted right, and MIRROR reflects it beyond those points. A new shader is created on
        // each draw.
        gradientPaint.setShader(new LinearGradient(center[0] - halfWidth, center[1], arc[0] + halfWidth, arc[1],
                0x00ffffff, 0xbfffffff, Shader.TileMode.MIRROR));

        canvas.drawPath(path, gradientPaint);
    }
}
