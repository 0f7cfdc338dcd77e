/*
 * Shows one string centred in the view, with its font size fitted so that a fixed sample "0.00"
 * fits the exactly given height and width, minus padding. onMeasure finds that size by stepping it
 * up or down, keeps it in a cache shared by all instances and keyed by the available area, and
 * sets the view's width from the real text. onDraw then places the text using the horizontal
 * gravity. The setters store the new value on the shared TextPaint and ask for a redraw. setText
 * and setTypeface also ask for a new layout, because the measured width depends on both.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import java.util.HashMap;

public class NumberView extends View {
    public static final String TAG = "NumberView";
    public static final String FORMAT = "0.00";
    /**
     * Found font sizes keyed by (available width, available height) in pixels, so any instance
     * with the same area reuses the size instead of searching again.
     */
    private static HashMap<Pair<Integer, Integer>, Integer> sFontSize =
            new HashMap<Pair<Integer, Integer>, Integer>();
    private final int mSidePadding;
    public static final int SIDE_PADDING = 5;
    private final int mTopBottomPadding;
    public static final int TOP_BOTTOM_PADDING = 2;
    protected int mGravity;
    protected TextPaint mTextPaint;
    protected String mText;
    protected Color mColor;
    protected Typeface mTypeface;
    private Rect mBoundFormat = new Rect();
    private Rect mBound = new Rect();

    public NumberView(Context context) {
        this(context, null);
    }

    public NumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mTextPaint = new TextPaint();
        // Centre alignment makes the x passed to drawText the horizontal middle of the text, which
        // onDraw depends on.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The dp constants become pixels for this display; the int cast truncates, so 5dp at
        // density 1.5 gives 7px.
        mSidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                SIDE_PADDING, dm);
        mTopBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TOP_BOTTOM_PADDING, dm);
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lower bound on the area left after padding, so a very small or negative remainder still
        // gives a positive target for the font search.
        final int MIN_SIZE = 10;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // Padding is counted on both sides: the view's own padding plus the fixed dp padding
            // doubled.
            int paddingTopBottom = getPaddingTop() + getPaddingBottom() + 2 * mTopBottomPadding;
            int paddingSide = getPaddingLeft() + getPaddingRight() + 2 * mSidePadding;
            int width = Math.max(MIN_SIZE, MeasureSpec.getSize(widthMeasureSpec) - paddingSide);
            int height = Math.max(MIN_SIZE, MeasureSpec.getSize(heightMeasureSpec) - paddingTopBottom);
            Pair<Integer, Integer> dimension = Pair.create(width, height);
            int fontSize;
            // Find the best fontsize that fits into the given width and height
            if (sFontSize.containsKey(dimension)) {
                mTextPaint.setTextSize(sFontSize.get(dimension));
                mTextPaint.getTextBounds(FORMAT, 0, FORMAT.length(), mBoundFormat);
            } else {
                // The search starts with a font size equal to the available height, because glyph
                // bounds are usually smaller than the size.
                fontSize = height;
                mTextPaint.setTextSize(fontSize);
                mTextPaint.getTextBounds(FORMAT, 0, FORMAT.length(), mBoundFormat);
                // If the sample fits strictly inside both limits, the size grows one step at a
                // time until either its height or its width reaches its limit.
                if (height > mBoundFormat.height() && width > mBoundFormat.width()) {
                    do {
                        fontSize++;
                        mTextPaint.setTextSize(fontSize);
                        mTextPaint.getTextBounds(FORMAT, 0, FORMAT.length(), mBoundFormat);
                    } while (height > mBoundFormat.height() && width > mBoundFormat.width());
                } else if (height < mBoundFormat.height() || width < mBoundFormat.width()) {
                    do {
                        fontSize--;
                        mTextPaint.setTextSize(fontSize);
                        mTextPaint.getTextBounds(FORMAT, 0, FORMAT.length(), mBoundFormat);
                    } while (height < mBoundFormat.height() || width < mBoundFormat.width());
                }
                // Only sizes found by searching go into the cache; a cache hit skips the search
                // and only re-measures the sample.
                sFontSize.put(dimension, fontSize);
            }

            // Define the actual width of the view
            mTextPaint.getTextBounds(mText, 0, mText.length(), mBound);
            // Width follows the real text's bounds plus the dp side padding on both sides; height
            // is exactly what the parent asked for.
            setMeasuredDimension(mBound.width() + 2 * mSidePadding,
                    MeasureSpec.getSize(heightMeasureSpec));
        } else {
            // Any height mode other than EXACTLY skips font fitting, so the text size stays at
            // whatever was set before.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mTextPaint.getTextBounds(mText, 0, mText.length(), mBound);
        canvas.save();
        if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            // Shifting by h/2 minus the bounds' centerY puts the text's vertical middle on the
            // view's middle, since y = 0 is the baseline.
            canvas.translate(w / 2, h / 2 - mBound.centerY());
        } else if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            // Right gravity moves the centre-aligned origin in from the right edge by the bounds'
            // centerX. Any other horizontal gravity leaves the origin at the top-left corner.
            canvas.translate(w - mBound.centerX(), h / 2 - mBound.centerY());
        }
        canvas.drawText(mText, 0, 0, mTextPaint);
        canvas.restore();
        super.onDraw(canvas);
    }
}
