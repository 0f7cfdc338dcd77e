/*
 * Abstract base view holding a gauge's configuration: arc angles, value range, current value, low
 * and high limits, text styling and an Indicator. init runs from both constructors; it loads
 * defaults from resources, overrides them with XML attributes and builds the bold text paint. Each
 * setter stores a changed value and calls updater.schedule(). Equal values are skipped, so
 * repeating the same number causes no extra update. The WithAnimation setters animate through
 * ObjectAnimator, which drives the plain setters by property name.
 */
package app.gauge2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dalvono.merlin.consumer.R;

import app.util.Debouncer;


import androidx.core.content.ContextCompat;

public abstract class GaugeView extends View {
    public float arcStartAngle;
    public float arcSweepAngle;
    public float currentValue;
    public float highLimitValue;
    public float lowLimitValue;
    public float minValue;
    public float maxValue;
    public int textColor;
    public float textSize;
    public Interpolator interpolator;
    public Paint textPaint;
    public Indicator indicator;
    /**
     * Built from this view during field initialization, which runs before init in both
     * constructors.
     */
    public final Debouncer updater = new Debouncer(this);

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }


    public GaugeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void animateProperty(String property, float from, float to) {
        // ObjectAnimator resolves the property name to a setter, so "currentValue" calls
        // setCurrentValue on each frame. The names passed in must stay in step with the setter
        // names.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, property, from, to);
        anim.setDuration(500);
        // Uses the interpolator field as it is at call time: a DecelerateInterpolator unless it
        // was replaced after init.
        anim.setInterpolator(interpolator);
        anim.start();
    }

    public boolean isInRange(float value) {
        // Both ends are inclusive, so a value equal to min or max counts as in range.
        return value >= getMinValue() && value <= getMaxValue();
    }

    public float valueToAngle(float minValue, float maxValue, float value) {
        // Maps linearly from the given range, not from the fields, onto the arc. With start 135,
        // sweep 270, range 0 to 100 and value 50, the result is 135 + 2.7 × 50 = 270. Values
        // outside the range give angles beyond the arc. Equal min and max divide by zero, giving
        // an infinite or NaN angle.
        return getArcStartAngle() + ((getArcSweepAngle() / (maxValue - minValue)) * (float) (value - minValue));
    }

    public final void init(Context context, AttributeSet attrs, int defStyle) {
        Resources r = getResources();

        // One TypedValue is reused for every lookup. Each getFloat is read right after its
        // getValue call, before the next lookup overwrites it.
        TypedValue resolver = new TypedValue();

        r.getValue(R.dimen.default_gauge_view_arc_start_angle,      resolver, true); float defaultArcStartAngle = resolver.getFloat();
        r.getValue(R.dimen.default_gauge_view_arc_sweep_angle,      resolver, true); float defaultArcSweepAngle = resolver.getFloat();
        r.getValue(R.dimen.default_gauge_view_min_value,            resolver, true); float defaultMinValue = resolver.getFloat();
        r.getValue(R.dimen.default_gauge_view_max_value,            resolver, true); float defaultMaxValue = resolver.getFloat();
        r.getValue(R.dimen.default_gauge_view_current_value,        resolver, true); float defaultCurrentValue = resolver.getFloat();
        r.getValue(R.dimen.default_gauge_view_low_limit_value,      resolver, true); float defaultLowLimitValue = resolver.getFloat();
        r.getValue(R.dimen.default_gauge_view_high_limit_value,     resolver, true); float defaultHighLimitValue = resolver.getFloat();
        int defaultTextColor = ContextCompat.getColor(context, R.color.default_gauge_view_text_color);
        int defaultTextSize  = r.getDimensionPixelSize(R.dimen.default_gauge_view_text_size);

        // Attributes set in XML or through defStyle win; any attribute left unset falls back to
        // the resource default read above.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GaugeView, defStyle, 0);

        // Indices are positions in R.styleable.GaugeView and don't follow the read order (min
        // is 6, max is 5). Keep them in step with that array.
        arcStartAngle                   = array.getFloat(0, defaultArcStartAngle);
        arcSweepAngle                   = array.getFloat(1, defaultArcSweepAngle);

        minValue                        = array.getFloat(6, defaultMinValue);
        maxValue                        = array.getFloat(5, defaultMaxValue);

        currentValue                    = array.getFloat(2, defaultCurrentValue);
        lowLimitValue                   = array.getFloat(4, defaultLowLimitValue);
        highLimitValue                  = array.getFloat(3, defaultHighLimitValue);

        textColor                       = array.getColor(7, defaultTextColor);
        // Read as whole pixels, so textSize holds an integral value here even though the field is
        // a float.
        textSize                        = array.getDimensionPixelSize(8, defaultTextSize);

        // The TypedArray must not be used after recycle, so every attribute is read before this
        // call.
        array.recycle();

        // text paint
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setColor(textColor);
        this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // create default interpolator
        interpolator = new DecelerateInterpolator();
    }


    /** Getters & setters */

    public float getArcStartAngle() {
        return arcStartAngle;
    }

    public float getArcSweepAngle() {
        return arcSweepAngle;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public float getHighLimitValue() {
        return highLimitValue;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public float getLowLimitValue() {
        return lowLimitValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public void setArcStartAngle(float arcStartAngle) {
        if (this.arcStartAngle != arcStartAngle) {
            this.arcStartAngle = arcStartAngle;
            updater.schedule();
        }
    }

    public void setArcSweepAngle(float arcSweepAngle) {
        if (this.arcSweepAngle != arcSweepAngle) {
            this.arcSweepAngle = arcSweepAngle;
            updater.schedule();
        }
    }

    public void setCurrentValue(float currentValue) {
        if (this.currentValue != currentValue) {
            this.currentValue = currentValue;
            updater.schedule();
        }
    }

    public void setCurrentValueWithAnimation(float currentValue) {
        // Animates from the current value to the target over 500 ms. Each frame goes through
        // setCurrentValue, which schedules an update only when the value changed.
        animateProperty("currentValue", getCurrentValue(), currentValue);
    }

    public void setHighLimitValue(float highLimitValue) {
        if (this.highLimitValue != highLimitValue) {
            this.highLimitValue = highLimitValue;
            updater.schedule();
        }
    }

    public void setHighLimitValueWithAnimation(float highLimitValue) {
        animateProperty("highLimitValue", getHighLimitValue(), highLimitValue);
    }

    public void setIndicator(Indicator indicator) {
        // Unlike the other setters, this schedules an update even when the same indicator is set
        // again.
        this.indicator = indicator;
        updater.schedule();
    }

    public void setLowLimitValue(float lowLimitValue) {
        if (this.lowLimitValue != lowLimitValue) {
            this.lowLimitValue = lowLimitValue;
            updater.schedule();
        }
    }

    public void setLowLimitValueWithAnimation(float lowLimitValue) {
        animateProperty("lowLimitValue", getLowLimitValue(), lowLimitValue);
    }

    public void setMaxValue(float maxValue) {
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
            updater.schedule();
        }
    }

    public void setMinValue(float minValue) {
        if (this.minValue != minValue) {
            this.minValue = minValue;
            updater.schedule();
        }
    }

    public void setTextColor(int textColor) {
        if (this.textColor != textColor) {
            this.textColor = textColor;
            // The paint is updated along with the field, so the next draw uses the new color
            // without rebuilding the paint.
            textPaint.setColor(textColor);
            updater.schedule();
        }
    }

    public void setTextSize(int textSize) {
        // The int is compared as a float against the stored size, so a size equal to the current
        // one is skipped.
        if (this.textSize != (float) textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(textSize);
            updater.schedule();
        }
    }
}
