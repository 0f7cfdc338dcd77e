/*
 * A GaugeView that measures itself from its paint's text size, set in the constructor from the
 * fixedNumberTextSize attribute or a dimension resource. With fixedNumberFixedSize it always
 * reports the size of the sample "0.00" plus padding; otherwise it measures the current text on
 * each measure pass.
 */
package com.dalvono.android.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.dalvono.merlin.consumer.R;

import app.gauge.GaugeView;

public class FixedSizeNumberView extends GaugeView {

    public int fixedWidth;
    public int fixedHeight;
    public boolean fixedSize;
    public Rect textBounds3 = new Rect();

    public FixedSizeNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = getResources();

        int defaultTextSize = res.getDimensionPixelSize(R.dimen.default_fixed_size_number_view_text_size);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedSizeNumberView, 0, 0);
        int textSize = a.getDimensionPixelSize(R.styleable.FixedSizeNumberView_fixedNumberTextSize, defaultTextSize);
        fixedSize = a.getBoolean(R.styleable.FixedSizeNumberView_fixedNumberFixedSize, false);
        a.recycle();

        paint.setTextSize(textSize);
        // The sample's bounds and width are taken once here, at the constructor's text size, so
        // fixedWidth and fixedHeight do not follow later setSize calls.
        paint.getTextBounds("0.00", 0, 4, textBounds3);
        fixedWidth = (int) (getPaddingLeft() + getPaddingRight() + paint.measureText("0.00"));
        fixedHeight = getPaddingBottom() + textBounds3.height() + getPaddingTop();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = fixedWidth;
        int height = fixedHeight;
        // When not fixed, text must be non-null here, because its length is read.
        if (!fixedSize) {
            paint.getTextBounds(text, 0, text.length(), textBounds3);
            width = (int) (getPaddingLeft() + getPaddingRight() + paint.measureText(text));
            height = getPaddingTop() + textBounds3.height() + getPaddingBottom();
        }

        // resolveSize lets the parent's spec win, so a desired width of 120 under an AT_MOST 100
        // spec becomes 100.
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);

    }

    /**
     * Only changes the paint and schedules a redraw through invalidator; no new measurement is
     * requested here.
     */
    public void setSize(float size) {
        paint.setTextSize(size);
        invalidator.schedule();
    }
}
