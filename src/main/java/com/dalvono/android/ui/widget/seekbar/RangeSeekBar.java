package com.dalvono.android.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal seek bar with two thumbs selecting [selectedMin, selectedMax] inside [minValue, maxValue],
 * snapped to {@code step}. {@code lowerRange}/{@code upperRange} are drawn as tinted zones of the
 * track (for example alarm zones). The listener hears the selection while dragging when
 * {@link #setNotifyWhileDragging} is on, else when the finger lifts. Written from its callers
 * (threshold and trend settings rows); the vendored widget itself is missing.
 */
public class RangeSeekBar<T extends Number> extends View {

    /** Told the new selection; the bar passes the snapped values as numbers. */
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar bar, Number min, Number max);
    }

    public Number minValue = 0f;
    public Number maxValue = 100f;
    public Number step = 1f;
    public Pair<Number, Number> lowerRange;
    public Pair<Number, Number> upperRange;

    public float selectedMin;
    public float selectedMax;
    public boolean notifyWhileDragging;
    public OnRangeChangedListener listener;

    /** 0 = none, 1 = min thumb, 2 = max thumb. */
    public int dragging;

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint zonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float thumbRadius;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(thumbRadius / 3);
        rangePaint.setColor(0xFF4FC3F7);
        rangePaint.setStrokeWidth(thumbRadius / 2);
        zonePaint.setColor(0x66FF5252);
        zonePaint.setStrokeWidth(thumbRadius / 3);
        // thumbs in the app's primary blue: they show on the white row and on the light-blue range
        thumbPaint.setColor(0xFF0D47A1);
        refresh();
    }

    /** Re-clamps the selection to [minValue, maxValue] after the bounds or step changed. */
    public void refresh() {
        selectedMin = clamp(selectedMin);
        selectedMax = Math.max(selectedMin, clamp(selectedMax == 0 && selectedMin == 0 ? maxValue.floatValue() : selectedMax));
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setSelectedMinValue(Number value) {
        selectedMin = Math.min(snap(value.floatValue()), selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(Number value) {
        selectedMax = Math.max(snap(value.floatValue()), selectedMin);
        invalidate();
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public float clamp(float v) {
        return Math.max(minValue.floatValue(), Math.min(maxValue.floatValue(), v));
    }

    /** Rounds to the nearest step from minValue and keeps the result inside the bounds. */
    public float snap(float v) {
        float s = step == null ? 0f : step.floatValue();
        float min = minValue.floatValue();
        if (s > 0) v = min + Math.round((v - min) / s) * s;
        return clamp(v);
    }

    public float toX(float value) {
        float min = minValue.floatValue(), span = maxValue.floatValue() - min;
        float w = getWidth() - 2 * thumbRadius;
        return thumbRadius + (span == 0 ? 0 : (value - min) / span * w);
    }

    public float toValue(float x) {
        float min = minValue.floatValue(), span = maxValue.floatValue() - min;
        float w = getWidth() - 2 * thumbRadius;
        return min + (w <= 0 ? 0 : (x - thumbRadius) / w * span);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(toX(minValue.floatValue()), y, toX(maxValue.floatValue()), y, trackPaint);
        for (Pair<Number, Number> zone : new Pair[] {lowerRange, upperRange}) {
            if (zone != null && zone.first != null && zone.second != null) {
                canvas.drawLine(toX(clamp(zone.first.floatValue())), y, toX(clamp(zone.second.floatValue())), y, zonePaint);
            }
        }
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, rangePaint);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, thumbPaint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = snap(toValue(event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb is taken; on a tie the one the finger is beyond
                dragging = Math.abs(event.getX() - toX(selectedMin)) < Math.abs(event.getX() - toX(selectedMax))
                        || (selectedMin == selectedMax && value < selectedMin) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the down position moves the thumb too
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) selectedMin = Math.min(value, selectedMax);
                else if (dragging == 2) selectedMax = Math.max(value, selectedMin);
                invalidate();
                if (notifyWhileDragging && listener != null) listener.onRangeChanged(this, selectedMin, selectedMax);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                if (listener != null) listener.onRangeChanged(this, selectedMin, selectedMax);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
