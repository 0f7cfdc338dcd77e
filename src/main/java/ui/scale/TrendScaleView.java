/*
 * Draws a vertical axis line at the right edge with tick marks and locale-formatted labels for a
 * padded value range. setRange stores the range widened by the offset and recomputes the tick
 * values. onSizeChanged also recomputes them, because their count depends on the view height.
 * updateTicks fills the shared tickValues set, which onDraw turns into positioned ticks and
 * labels. When accessibility is enabled, the set is also serialized to JSON as the content
 * description.
 */
package ui.scale;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.dalvono.merlin.consumer.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import app.chart.scale.ScaleDirection;

public class TrendScaleView extends View implements ValueRangeListener {
    /**
     * Padded bounds after setRange: rangeMin is min - offset and rangeMax is max + offset; the
     * constructor stores its arguments unpadded, with offset 0.
     */
    public float rangeMin;
    public float rangeMax;
    public float minTickStep;
    public NumberFormat valueFormat;
    public ScaleDirection trendOrientation;
    public Paint axisPaint;
    public Paint tickPaint;
    public TextPaint tickTextPaint;
    public float tickLabelHeight;
    public float tickLabelRightMargin;
    public float tickLength;
    public final Rect textBounds = new Rect();
    /**
     * Insertion-ordered, so the unpadded min and max come first and are drawn first; as a set it
     * also drops repeated values.
     */
    public final Set<Float> tickValues = new LinkedHashSet<>();
    public int tickSpacing;
    public Gson mapper;
    public boolean accessibilityEnabled = false;
    public TextPaint maxValuePaint;
    public TextPaint minValuePaint;
    public float offset;

    public TrendScaleView(Context context, @ColorInt int axisColor, @ColorInt int tickTextColor, @ColorInt int tickColor, int tickSpacing, float rangeMin, float rangeMax, float minTickStep, int minMaxFractionDigits, boolean accessibilityEnabled, ScaleDirection trendOrientation, @NonNull Locale locale) {
        super(context);

        GsonBuilder formatOptionsBuilder = new GsonBuilder();
        // Lets Gson write NaN or infinite tick values into the accessibility JSON instead of
        // throwing.
        formatOptionsBuilder.serializeSpecialFloatingPointValues();
        this.mapper = formatOptionsBuilder.create();

        final Resources res = getResources();

        // With base and parent base 1, getFraction returns the raw fraction; onDraw multiplies
        // these by the view width or the inner width.
        this.tickLabelHeight = res.getFraction(R.fraction.tick_label_height, 1, 1);
        this.tickLabelRightMargin = res.getFraction(R.fraction.tick_label_right_margin, 1, 1);
        this.tickLength = res.getFraction(R.fraction.tick_length, 1, 1);

        this.tickSpacing = tickSpacing;

        this.axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(axisColor);

        this.tickTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tickTextPaint.setColor(tickTextColor);

        this.tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(tickColor);

        // Min and max labels start in the tick color, not the tick text color; the setters can
        // replace them later.
        setMaxValueTextPaintColor(tickColor);
        setMinValueTextPaintColor(tickColor);

        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.minTickStep = minTickStep;
        this.valueFormat = NumberFormat.getNumberInstance(locale);
        // Fixed fraction digits with half-even rounding: with 0 digits, 2.5 formats as 2 and 3.5
        // as 4, so nearby ticks can share a label.
        valueFormat.setRoundingMode(RoundingMode.HALF_EVEN);
        valueFormat.setMinimumFractionDigits(minMaxFractionDigits);
        valueFormat.setMaximumFractionDigits(minMaxFractionDigits);

        this.trendOrientation = trendOrientation;

        this.accessibilityEnabled = accessibilityEnabled;
    }

    /**
     * Removes the padding that setRange adds. Example: min 40, max 400 and offset 20 store
     * rangeMin 20 and rangeMax 420, and this helper and getMinValue return 400 and 40.
     */
    private float getMaxValue() {
        return rangeMax - offset;
    }

    private float getMinValue() {
        return rangeMin + offset;
    }

    @Override
    public void setRange(float min, float max, float axisOffset) {
        // Compares against the padded values it would store, so a repeat call with the same
        // arguments neither recomputes ticks nor redraws.
        if (this.rangeMin != min - axisOffset || this.rangeMax != max + axisOffset || this.offset != axisOffset) {
            this.rangeMin = min - axisOffset;
            this.rangeMax = max + axisOffset;
            this.offset = axisOffset;

            updateTicks();

            postInvalidate();
        }
    }

    public final void updateTicks() {
        final int viewHeight = getHeight();
        // Before layout the height is 0 and the previous ticks stay; the accessibility text below
        // is still refreshed from them.
        if (viewHeight > 0) {
            tickValues.clear();
            final float minorMin = getMinValue();
            final float minorMax = getMaxValue();
            tickValues.add(minorMin);
            tickValues.add(minorMax);
            // viewHeight / tickSpacing is integer division, truncated before Math.round sees it.
            // Example: height 800 and spacing 150 give 5 steps; min 40 and max 400 give step 72
            // and inner ticks 112, 184, 256 and 328, while 400 ends the loop and is already in the
            // set.
            final float iterationsDouble = (float) Math.round(viewHeight / tickSpacing);
            // With one step or fewer, only the min and max ticks exist.
            if (iterationsDouble > 1) {
                float tickStep = (minorMax - minorMin) / iterationsDouble;
                // minTickStep is a floor on the spacing, so a narrow range yields fewer inner
                // ticks than steps.
                if (tickStep < minTickStep) tickStep = minTickStep;
                float tickValue = minorMin + tickStep;
                while (tickValue < minorMax) {
                    tickValues.add(tickValue);
                    tickValue += tickStep;
                }
            }
        }

        if (accessibilityEnabled) {
            // Gson writes the live set under trend_scale_values, e.g.
            // {"trend_scale_values":[40.0,400.0,112.0]}.
            final String tickValuesStr = new ScaleValues(tickValues).toString();
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            setContentDescription(tickValuesStr);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();

        int innerWidth = width - getPaddingStart() - getPaddingEnd();
        final int innerHeight = height - getPaddingTop() - getPaddingBottom();

        final float range = rangeMax - rangeMin;

        // The axis runs along the last pixel column at full height, ignoring padding.
        float lineX = (float) width - 1;

        canvas.drawLine(lineX, 0, lineX, height, axisPaint);

        final Set<Float> ticks = tickValues;

        if (ticks.size() > 0) {
            // Label size scales with the full width; the min and max paints get the same size
            // below, so measuring every label with tickTextPaint fits them all.
            tickTextPaint.setTextSize(tickLabelHeight * width);

            final Set<String> labelsShown = new HashSet<>();

            for (float tick : ticks) {
                String label = valueFormat.format(tick);

                TextPaint textPaint = tickTextPaint;

                // Exact float equality holds because updateTicks added these values from the same
                // helpers; min and max get labels even when another tick already shows the same
                // text.
                if (tick == getMinValue()) {
                    labelsShown.add(label);
                    minValuePaint.setTextSize(tickLabelHeight * width);
                    textPaint = minValuePaint;
                } else if (tick == getMaxValue()) {
                    maxValuePaint.setTextSize(tickLabelHeight * width);
                    labelsShown.add(label);
                    textPaint = maxValuePaint;
                } else if (!(tick >= rangeMin) ||
                        !(tick <= rangeMax) ||
                        labelsShown.contains(label)) {
                    // Other ticks are skipped when outside the padded range, when NaN (both
                    // comparisons fail), or when their label text was already drawn.
                    continue;
                } else {
                    labelsShown.add(label);
                }

                tickTextPaint.getTextBounds(label, 0, label.length(), textBounds);

                // Right-aligns the label: its right edge ends tickLabelRightMargin times
                // innerWidth short of the padded right side.
                final float labelX = (innerWidth - textBounds.width() - tickLabelRightMargin * innerWidth) + getPaddingStart();

                final float tickY;

                // INCREASING_SCALE puts rangeMax at the top; any other orientation, null included,
                // puts rangeMin there. Example: with range 20 to 420, inner height 800 and top
                // padding 0, tick 112 lands at 616 when increasing and at 184 otherwise.
                if (trendOrientation == ScaleDirection.INCREASING_SCALE) {
                    tickY = ((rangeMax - tick) * innerHeight / range) + getPaddingTop();
                } else {
                    tickY = ((tick - rangeMin) * innerHeight / range) + getPaddingTop();
                }
                canvas.drawLine(0, tickY, (innerWidth * tickLength) + getPaddingStart(), tickY, tickPaint);

                // Adding half the text bounds height to the baseline centers the label vertically
                // on the tick line.
                canvas.drawText(label, labelX, tickY + textBounds.height() * 0.5f, textPaint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The tick count depends on the height, so the ticks are recomputed whenever the size
        // changes.
        updateTicks();
    }

    /**
     * Inner class, so toString can use the outer Gson; it holds the live tickValues set, so the
     * JSON shows the ticks as they are when toString runs.
     */
    public class ScaleValues {

        @SerializedName("trend_scale_values")
        public Set<Float> values;

        public ScaleValues(Set<Float> values) {
            this.values = values;
        }

        @Override
        public String toString() {

            return mapper.toJson(this);
        }
    }

    /**
     * Each call creates a fresh paint; onDraw sets its text size before use, so no size carries
     * over.
     */
    public void setMaxValueTextPaintColor(int maxValueTextPaintColor) {
        maxValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        maxValuePaint.setColor(maxValueTextPaintColor);
    }

    public void setMinValueTextPaintColor(int minValueTextPaintColor) {
        minValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        minValuePaint.setColor(minValueTextPaintColor);
    }
}
