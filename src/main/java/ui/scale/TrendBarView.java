/*
 * Draws a vertical trend bar: a gradient-filled band between a low and a high limit on a value
 * scale, plus a horizontal gradient line at whichever limit the current value has crossed.
 * setRange supplies the scale bounds and padding, and the other setters supply the limits, current
 * value, orientation and colors. Each setter stores a value only when it changes and then
 * schedules through the shared Debouncer. onSizeChanged builds the width-dependent gradient
 * shaders, and onDraw reads all the stored fields to map values onto the view height.
 */
package ui.scale;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import androidx.annotation.ColorInt;

import com.dalvono.merlin.consumer.R;

import app.util.Debouncer;

import app.chart.scale.ScaleDirection;

public class TrendBarView extends View implements ValueRangeListener {
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int backgroundEndColor;
    public int backgroundStartColor;
    public int lineEndColor;
    public int lineStartColor;
    /**
     * Built around this view; every setter that actually changes state schedules it.
     */
    public final Debouncer shaderInvalidator = new Debouncer(TrendBarView.this);
    public double scaleMax;
    /**
     * Lower end of the scale, set from setRange's min; onDraw treats it as the bottom bound, not
     * as a reading.
     */
    public double scaleValue;
    public double lowLimit;
    public double highLimit;
    public double currentValue;
    /**
     * Only DECREASING_SCALE draws top-down; INCREASING_SCALE and a null value both take onDraw's
     * flipped branch.
     */
    public ScaleDirection trendOrientation;
    /**
     * Padding subtracted below scaleValue and added above scaleMax when mapping to pixels, so both
     * scale ends sit inside the view edges.
     */
    public double scaleOffset;

    public TrendBarView(Context context) {
        super(context);
        // With no AttributeSet and no default style, the values come from the context theme; any
        // color it lacks falls back to the matching default color resource.
        final TypedArray barColors = context.obtainStyledAttributes(null, R.styleable.TrendBarView, 0, 0);
        @ColorInt int barBackgroundStartColor = androidx.core.content.ContextCompat.getColor(context, R.color.default_ttb_background_gradient_start_color);
        @ColorInt int barBackgroundEndColor = androidx.core.content.ContextCompat.getColor(context, R.color.default_ttb_background_gradient_end_color);
        @ColorInt int barLineStartColor = androidx.core.content.ContextCompat.getColor(context, R.color.default_ttb_line_gradient_start_color);
        @ColorInt int barLineEndColor = androidx.core.content.ContextCompat.getColor(context, R.color.default_ttb_line_gradient_end_color);
        // Styleable indices map as 1 background start, 0 background end, 3 line start, 2 line end.
        // The width is still 0 here, so setColors stores the colors but builds no shaders;
        // onSizeChanged builds them once the view is laid out.
        setColors(barColors.getColor(1, barBackgroundStartColor), barColors.getColor(0, barBackgroundEndColor), barColors.getColor(3, barLineStartColor), barColors.getColor(2, barLineEndColor));
        // A TypedArray must not be read after recycle, so all four colors are read in the line
        // above first.
        barColors.recycle();
    }

    @Override
    public void setRange(float min, float max, float offset) {
        // The fields are double and the parameters float, so comparison and assignment widen the
        // floats; a repeat call with the same three values schedules nothing.
        if (this.scaleValue != min ||
                this.scaleMax != max ||
                this.scaleOffset != offset) {
            this.scaleValue = min;
            this.scaleMax = max;
            this.scaleOffset = offset;
            shaderInvalidator.schedule();
        }
    }

    public void setColors(int startColor, int endColor, int lStartColor, int lEndColor) {
        if (backgroundStartColor != startColor ||
                backgroundEndColor != endColor ||
                lineStartColor != lStartColor ||
                lineEndColor != lEndColor) {
            backgroundStartColor = startColor;
            backgroundEndColor = endColor;
            lineStartColor = lStartColor;
            lineEndColor = lEndColor;
            final int w = getWidth();
            // Shaders are rebuilt here only when the view already has a width, giving the same
            // gradients onSizeChanged builds; before layout the new colors wait for onSizeChanged.
            if (w > 0) {
                backgroundPaint.setShader(new LinearGradient(w, 0, 0, 0, backgroundEndColor, backgroundStartColor, Shader.TileMode.MIRROR));
                linePaint.setShader(new LinearGradient(w, 0, 0, 0, lineEndColor, lineStartColor, Shader.TileMode.MIRROR));
            }
            shaderInvalidator.schedule();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        // A limit counts as visible only inside the unpadded bounds scaleValue to scaleMax. A
        // limit outside them makes the band run to that scale end instead and suppresses that
        // limit's line.
        final boolean lowVisible = lowLimit >= scaleValue && lowLimit <= scaleMax;
        final boolean highVisible = highLimit >= scaleValue && highLimit <= scaleMax;
        // lowMin and lowMax are the padded ends, and a value v maps to (v - lowMin) / (lowMax -
        // lowMin) * height. Example: scaleValue 40, scaleMax 400 and offset 20 give 20 and 420;
        // with height 800, lowLimit 70 maps to 100 and highLimit 180 maps to 320.
        final double lowMin = scaleValue - scaleOffset;
        final double lowMax = scaleMax + scaleOffset;

        // Map scale values onto the view height
        final double yBottomPos = (lowLimit - lowMin) / (lowMax - lowMin) * height;
        final double yRangePos = (highLimit - lowMin) / (lowMax - lowMin) * height;
        final double yValuePos = (scaleValue - lowMin) / (lowMax - lowMin) * height;
        final double yMaxPos = (scaleMax - lowMin) / (lowMax - lowMin) * height;

        // DECREASING_SCALE uses the mapped y directly, so low values sit at the top; the example
        // band spans y 100 to 320.
        if (trendOrientation == ScaleDirection.DECREASING_SCALE) {
            // Band bounds: both limits visible gives low to high; only low gives low to scaleMax;
            // only high gives scaleValue to high; neither fills scaleValue to scaleMax.
            if (lowVisible && highVisible) {
                canvas.drawRect(0, (float) yBottomPos, width, (float) yRangePos, backgroundPaint);
            } else if (lowVisible) {
                canvas.drawRect(0, (float) yBottomPos, width, (float) yMaxPos, backgroundPaint);
            } else if (highVisible) {
                canvas.drawRect(0, (float) yValuePos, width, (float) yRangePos, backgroundPaint);
            } else {
                canvas.drawRect(0, (float) yValuePos, width, (float) yMaxPos, backgroundPaint);
            }

            // At most one line is drawn. The high-limit line wins when the current value is above
            // it; otherwise the low-limit line is drawn when the value is below it.
            if (highVisible && currentValue > highLimit) {
                canvas.drawLine(width, (float) yRangePos, 0, (float) yRangePos, linePaint);
            } else if (lowVisible && currentValue < lowLimit) {
                canvas.drawLine(width, (float) yBottomPos, 0, (float) yBottomPos, linePaint);
            }
        } else {
            // Any other orientation flips y so low values sit at the bottom: with height 800 the
            // example band becomes 480 to 700, hence the swapped top and bottom arguments below.
            final float yBottomPosAdj = height - (float) yBottomPos;
            final float yRangePosAdj = height - (float) yRangePos;
            final float yValuePosAdj = height - (float) yValuePos;
            final float yMaxPosAdj = height - (float) yMaxPos;

            if (lowVisible && highVisible) {
                canvas.drawRect(0, yRangePosAdj, width, yBottomPosAdj, backgroundPaint);
            } else if (lowVisible) {
                canvas.drawRect(0, yMaxPosAdj, width, yBottomPosAdj, backgroundPaint);
            } else if (highVisible) {
                canvas.drawRect(0, yRangePosAdj, width, yValuePosAdj, backgroundPaint);
            } else {
                canvas.drawRect(0, yValuePosAdj, width, yMaxPosAdj, backgroundPaint);
            }

            if (highVisible && (currentValue > highLimit)) {
                canvas.drawLine(width, yRangePosAdj, 0, yRangePosAdj, linePaint);
            } else if (lowVisible && (currentValue < lowLimit)) {
                canvas.drawLine(width, yBottomPosAdj, 0, yBottomPosAdj, linePaint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradients depend on the width and colors, so they are rebuilt when either changes.
        // They run from end color at the right edge to start color at the left.
        if (w != oldw) {
            backgroundPaint.setShader(new LinearGradient(w, 0, 0, 0, backgroundEndColor, backgroundStartColor, Shader.TileMode.MIRROR));
            linePaint.setShader(new LinearGradient(w, 0, 0, 0, lineEndColor, lineStartColor, Shader.TileMode.MIRROR));
        }
    }

    /**
     * The current value, limit and orientation setters follow setRange: they store and schedule
     * only on a change.
     */
    public void setCurrentValue(double currentValue) {
        if (this.currentValue != currentValue) {
            this.currentValue = currentValue;
            shaderInvalidator.schedule();
        }
    }

    public void setHighLimitValue(double maxLimit) {
        if (highLimit != maxLimit) {
            highLimit = maxLimit;
            shaderInvalidator.schedule();
        }
    }

    public void setLowLimitValue(double minLimit) {
        if (lowLimit != minLimit) {
            lowLimit = minLimit;
            shaderInvalidator.schedule();
        }
    }

    public void setTrendOrientation(ScaleDirection trendOrientation) {
        if (this.trendOrientation != trendOrientation) {
            this.trendOrientation = trendOrientation;
            shaderInvalidator.schedule();
        }
    }
}
