package com.dalvono.merlin.library.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.constant.ParameterConst;
import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.trend.CurrentParameter;
import com.dalvono.merlin.library.trend.TrendProvider;

import java.util.HashSet;

/**
 * Used to display the trend graphs and composes of a plot for data and a scale on the left for indicating the limits of the plot.
 */
public class TrendView extends RelativeLayout implements TrendTimeLine.TimeLineListener {
    /**
     * Whether the range animates on time-line changes is not checked here; onNewTimeLine always
     * animates.
     */
    public static final String TAG = "TrendView";
    public static final boolean AUTO_SCALE_ANIM = true;

    public static final int PLOT_ID = 0;
    public static final int SCALE_ID = 1;

    protected final int mParamType;
    protected TrendScaleView mScale;
    protected TrendPlotView mPlot;
    protected HashSet<RangeListener> mRangeListeners = new HashSet<RangeListener>();

    //Auto-scale animation
    protected float mMinInRange;
    protected float mMaxInRange;
    protected RangeAnimatingTask mRangeAnimatingTask;

    public TrendView(Context context) {
        this(context, null);
    }

    /**
     * Default constructor for display trend data and range values.
     * @param context {@link Context} for the view
     * @param attrs {@link AttributeSet} for the {@link View}
     */
    public TrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Default constructor for display trend data and range values.
     * @param context {@link Context} for the view
     * @param attrs {@link AttributeSet} for the {@link View}
     * @param defStyle the default style to apply to this view, if no style is set in XML. This can be 0 to prevent any default style application.
     */
    public TrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load the parameter from XML
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Parameter);
        // Index 0 of the Parameter styleable; falls back to 0 when the XML sets no parameter.
        mParamType = a.getInt(0, 0);
        a.recycle();

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();

        // Create and position (left aligned) the scale view
        mScale = new TrendScaleView(context, attrs, defStyle);
        mScale.setId(SCALE_ID);
        // The scale width tracks the smallest screen width: on a 360dp device it is 360 * 0.107 =
        // 38.52dp, converted to pixels and truncated.
        RelativeLayout.LayoutParams lpScale = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.smallestScreenWidthDp * 0.107f, dm), RelativeLayout.LayoutParams.MATCH_PARENT);
        lpScale.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        // Create and position the plot view
        mPlot = new TrendPlotView(context, attrs, mParamType);
        mPlot.setId(PLOT_ID);
        RelativeLayout.LayoutParams lpPlot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lpPlot.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The plot is added before the scale, so the scale, also left-aligned, draws on top of the
        // full-width plot.
        addView(mPlot, lpPlot);
        addView(mScale, lpScale);

        // Set the range for the views (since they need to display data)
        mMinInRange = ParameterConst.PARAM_TO_MIN.get(mParamType);
        mMaxInRange = ParameterConst.PARAM_TO_MAX.get(mParamType);

        // Add the scale/plot as a range listener
        addRangeListener(mScale);
        addRangeListener(mPlot);

        // Add the plot own scale (y gridline) as a scale tick listener
        mScale.setScaleTickListener(mPlot.getTrendScale());

        // Created last; the first animation starts from the parameter's default range set above.
        mRangeAnimatingTask = new RangeAnimatingTask(this);
    }

    @Override
    protected void onAttachedToWindow() {
        //Plot view
        DatabaseHelper.getInstance(null).addDatabaseListener(mPlot);

        TrendProvider.getInstance().addFileSessionListener(mPlot);

        TrendProvider.getInstance().getCurrentSession().addCurrentParameterListener(mPlot);

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Plot view
        DatabaseHelper.getInstance(null).removeDatabaseListener(mPlot);

        TrendProvider.getInstance().removeFileSessionListener(mPlot);
        TrendProvider.getInstance().getCurrentSession().removeCurrentParameterListener(mPlot);

        super.onDetachedFromWindow();
    }

    /**
     * Adds a range listener to the view for plot and scale.
     * @param listener {@link RangeListener}
     */
    public void addRangeListener(RangeListener listener) {
        // Null and repeated listeners are ignored, so each listener is told once when it is added.
        if (listener == null || mRangeListeners.contains(listener)) { return; }
        mRangeListeners.add(listener);
        // An empty or inverted current range (max <= min) is not handed out; the parameter's
        // default limits are sent instead.
        if (mMaxInRange > mMinInRange) {
            listener.onRangeUpdated(mMinInRange, mMaxInRange);
        } else {
            listener.onRangeUpdated(ParameterConst.PARAM_TO_MIN.get(mParamType), ParameterConst.PARAM_TO_MAX.get(mParamType));
        }
        mPlot.requestRender();
    }

    /**
     * Gets the current parameter data that has been used for the trend plot.
     * @return {@link CurrentParameter}
     */
    public CurrentParameter getCurrentParameter() {
        return mPlot.getCurrentParameter();
    }

    /**
     * Sets a new time range for the reference trend
     * @param tsBegin start of time window
     * @param tsEnd end of time window
     * @param tsMove interval passed on to the plot's time line
     */
    @Override
    public void onNewTimeLine(long tsBegin, long tsEnd, float tsMove) {
        Pair<Float, Float> range = mPlot.setTimeLine(tsBegin, tsEnd, tsMove);

        // Animates from the range currently shown, so an interrupted animation continues from its
        // midpoint rather than jumping.
        mRangeAnimatingTask.startAnim(mMinInRange, range.first, mMaxInRange, range.second);
        mPlot.requestRender();
    }

    @Override
    public void onIsLiveChanged(boolean isLive) {
    }

    /**
     * Called on the main thread for each frame; stores the interpolated range and pushes it to
     * every listener.
     */
    protected void onRangeAnimating(float minInRange, float maxInRange) {
        mMinInRange = minInRange;
        mMaxInRange = maxInRange;
        for (RangeListener rl : mRangeListeners) {
            rl.onRangeUpdated(mMinInRange, mMaxInRange);
        }
        mPlot.requestRender();
    }

    /**
     * Range listener for the trend plot
     */
    public interface RangeListener {
        void onRangeUpdated(float minInRange, float maxInRange);
    }

    /**
     * Used to animate the range of a {@link TrendView}
     */
    static class RangeAnimatingTask implements Runnable {
        /**
         * 10 frames spaced 100 / 10 = 10ms apart give an animation of about 100ms.
         */
        static final int MAX_ANIM_FRAME = 10;
        static final int DURATION = 100;
        static final int INTERVAL = DURATION / MAX_ANIM_FRAME;

        /**
         * Shared by all instances and bound to the main looper, so frames run on the UI thread.
         */
        static final Handler mHandler = new Handler(Looper.getMainLooper());
        final TrendView mTrendView;
        int mCurrentFrame;
        float mMinFrom;
        float mMinTo;
        float mMaxFrom;
        float mMaxTo;

        public RangeAnimatingTask(TrendView trendView) {
            mTrendView = trendView;
        }

        /**
         * Start the animation for range change from (fromMin, fromMax) to (toMin, toMax)
         */
        public void startAnim(float fromMin, float toMin, float fromMax, float toMax) {
            // Drops pending frames of this task only, so a new target replaces a running
            // animation.
            mHandler.removeCallbacks(this);

            mCurrentFrame = 0;
            mMinFrom = fromMin;
            mMinTo = toMin;
            mMaxFrom = fromMax;
            mMaxTo = toMax;
            mHandler.post(this);
        }

        @Override
        public void run() {
            mCurrentFrame++;
            if (mCurrentFrame < MAX_ANIM_FRAME)
                mHandler.postDelayed(this, INTERVAL);
            // Frame k of 10 is linear: a minimum going from 0 to 50 yields 5, 10, ..., 50.
            mTrendView.onRangeAnimating(mMinFrom + mCurrentFrame * (mMinTo - mMinFrom) / MAX_ANIM_FRAME,
                                        mMaxFrom + mCurrentFrame * (mMaxTo - mMaxFrom) / MAX_ANIM_FRAME);
            if (mCurrentFrame >= MAX_ANIM_FRAME)
                mTrendView.onRangeAnimating(mMinTo, mMaxTo);
        }

    }
}
