/*
 * Draws a vertical value scale beside a trend plot: tick marks with formatted labels, an edge line
 * and a background. The displayed range arrives through setRange or onRangeUpdated. calculateTicks
 * then picks a tick set from a per-parameter table based on the range width and reports it to an
 * optional listener. onMeasure derives the label text height from the exact width, and onDraw
 * places each tick inside the range on a y coordinate that puts the maximum at the top.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.dalvono.merlin.library.MerlinApplication;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.constant.ParameterConst;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TrendScaleView extends View implements TrendView.RangeListener {

    private static final float TICK_LENGTH_PERCENT = 0.15f;
    private static final float TICK_LABLE_HEIGHT_PERCENT = 0.286f;
    private static final float TICK_LABLE_RIGHT_MARGIN_PERCENT = 0.15f;
    /**
     * Label text size in pixels, set only when onMeasure gets an exact width; otherwise it keeps
     * its previous value, which starts at 0.
     */
    protected int mTickLabelHeight;
    protected final int mParamType;
    protected Paint mTickPaint;
    protected TextPaint mTextPaint;
    protected Paint mLinePaint;
    protected NumberFormat mFormatter;

    protected float mMin;
    protected float mMax;

    /**
     * Holds whichever tick set was last matched; it stays null until a table entry matches the
     * range width.
     */
    private LinkedHashSet<Integer> mTicks;
    private Rect mBound = new Rect();

    private ScaleTickListener mScaleTickListener;

    public static final String TAG = "TrendScaleView";

    public TrendScaleView(Context context) {
        this(context, null, 0);
    }

    public TrendScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final MerlinApplication app = (MerlinApplication) context.getApplicationContext();
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Parameter);

        mParamType = ta.getInt(0, 0);
        final int paramPrecision = ta.getInt(1, 0);

        mFormatter = NumberFormat.getNumberInstance();
        mFormatter.setMinimumFractionDigits(paramPrecision);
        mFormatter.setMaximumFractionDigits(paramPrecision);

        ta.recycle();

        mMin = Float.MIN_VALUE;
        mMax = Float.MAX_VALUE;

        mTickPaint = new Paint();
        mTickPaint.setColor(Color.parseColor("#474747"));

        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#939393"));
        mTextPaint.setTypeface(app.FRUTIGER_LIGHT);

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#1affffff"));

        // background
        this.setBackgroundColor(Color.parseColor("#d81a1a1a"));
    }

    public void setScaleTickListener(ScaleTickListener l) {
        mScaleTickListener = l;
    }

    /**
     * Selects the first table entry whose half-open interval [first, second) contains the range
     * width. If no entry matches, or the table has no entry for this type, the previous tick set
     * is kept. The listener is notified in every case.
     */
    private void calculateTicks(int height) {
        float interval = mMax - mMin;

        HashMap<Pair<Integer, Integer>, LinkedHashSet<Integer>> mapTicks
                = ParameterConst.PARAM_TICKS.get(mParamType);

        if (mapTicks != null) {
            for (Map.Entry<Pair<Integer, Integer>, LinkedHashSet<Integer>> e : mapTicks.entrySet()) {
                if (e.getKey().first <= interval
                        && interval < e.getKey().second) {
                    mTicks = e.getValue();
                    break;
                }
            }
        }

        if (mScaleTickListener != null) {
            mScaleTickListener.onScaleTickUpdate(mTicks, mMin, mMax);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        calculateTicks(h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setRange(float min, float max) {

        // An unchanged range skips tick selection, listener notification and redraw.
        if (mMin == min && mMax == max) {
            return;
        }
        mMin = min;
        mMax = max;
        calculateTicks(getHeight());
        // postInvalidate rather than invalidate, so a range update can come from a thread other
        // than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float interval = mMax - mMin;

        // Draws a one-pixel vertical line along the right edge.
        canvas.drawLine(width - 1, 0, width - 1, height, mLinePaint);

        LinkedHashSet<Integer> ticks = mTicks;
        if (ticks != null) {
            mTextPaint.setTextSize(mTickLabelHeight);

            for (Integer tick : ticks) {
                // Ticks outside the current range are skipped rather than drawn off-view.
                if (tick < mMin || tick > mMax) {
                    continue;
                }

                String strTick = mFormatter.format(tick);

                mTextPaint.getTextBounds(strTick, 0, strTick.length(), mBound);

                // Maps the value linearly so the maximum is at y 0; with range 80–100, a height of
                // 200 and tick 90, y is 100.
                float y = height * (mMax - tick) / interval;

                canvas.drawLine(0, y, width * TICK_LENGTH_PERCENT, y, mTickPaint);
                // The label is right-aligned with a margin of 15% of the width and is shifted down
                // by half its bounds height so it is vertically centred on the tick line.
                canvas.drawText(strTick,
                        width - mBound.width() - TICK_LABLE_RIGHT_MARGIN_PERCENT * width,
                        mBound.height() * 0.5f + y,
                        mTextPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onRangeUpdated(float min, float max) {
        setRange(min, max);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec)
                    - getPaddingLeft()
                    - getPaddingRight();

            // The label height is 28.6% of the content width; an exact width of 70 px with no
            // padding gives 20 px.
            mTickLabelHeight = (int) (width * TICK_LABLE_HEIGHT_PERCENT);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface ScaleTickListener {
        void onScaleTickUpdate(Set<Integer> ticks, float min, float max);
    }
}
