/*
 * Arranges two trend graphs, their parameter readouts, two dividers, a timeline and a live button.
 * It keeps a portrait and a landscape set of layout params for each child and, on every measure
 * pass, picks the set for the current orientation. onFinishInflate must run first, because it
 * finds the children and builds both sets, and onMeasure dereferences them all. Touches feed a
 * gesture detector and an optional TrendTouchEventListener, while an optional ViewPager is kept
 * from intercepting touches between the side margins. The readouts are also registered by
 * parameter type, so they can be handed to a protocol as value listeners.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvono.harrier.library.classes.IProtocol;
import com.dalvono.merlin.library.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
    public static final int TREND_GAP_VERTICAL = 4;
    /**
     * TREND_GAP_VERTICAL converted from dp to pixels once, at construction.
     */
    protected final int mTrendGapVertical;
    protected View mDivider1;
    protected View mDivider2;
    protected ViewPager mPager;

    protected LiveButton mLiveButton;
    protected TrendParameterView mParamSpO2;
    protected TrendParameterView mParamPulseRate;
    protected TrendView mSpO2;
    protected TrendView mPulseRate;
    protected TrendTimeLine mTimeline;
    /**
     * Portrait and landscape params are separate copies of each child's inflated params, so sizes
     * written in onMeasure for one orientation never alter the other set.
     */
    LayoutParams mLpParamSpO2Port;
    LayoutParams mLpParamPulseRatePort;
    LayoutParams mLpDivider1Port;
    LayoutParams mLpSpO2Port;
    LayoutParams mLpDivider2Port;
    LayoutParams mLpPulseRatePort;
    LayoutParams mLpTimelinePort;
    LayoutParams mLpLiveButtonPort;

    LayoutParams mLpParamSpO2Land;
    LayoutParams mLpParamPulseRateLand;
    LayoutParams mLpDivider1Land;
    LayoutParams mLpSpO2Land;
    LayoutParams mLpDivider2Land;
    LayoutParams mLpPulseRateLand;
    LayoutParams mLpTimelineLand;
    LayoutParams mLpLiveButtonLand;

    /**
     * Readouts keyed by their mParamType; filled in onFinishInflate and read by getListeners and
     * reset.
     */
    private SparseArray<ParameterView> mParameterViews = new SparseArray<ParameterView>();
    /**
     * Timeline height as a fraction of smallestScreenWidthDp, which does not change with rotation;
     * for example 360 dp gives 38.52 dp, which at a density of 2 is 77 px.
     */
    public static final float TIMELINE_HEIGHT_PERCENT = 0.107f;
    protected TrendTouchEventListener mTouchEventListener;
    public static final String TAG = "HistoryLayout";
    public static final boolean DEBUG_TOUCH = false;

    /**
     * Only touches with x strictly between these two pixel bounds are kept from the pager; with a
     * density of 2 and a width of 1080 px the bounds are 144 and 936.
     */
    protected float mTouchLeftMargin;
    protected float mTouchRightMargin;
    public static final int TOUCH_MARGIN = 72; // DP
    public static final int LIVE_BUTTON_MARGIN = 20; // DP

    /**
     * While true, onScroll reports no scroll and skips the listener.
     */
    protected boolean mIsScaling;
    protected GestureDetectorCompat mGestureDetector;

    public HistoryLayout(Context context) {
        this(context, null);
    }

    public HistoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTrendGapVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TREND_GAP_VERTICAL, getResources().getDisplayMetrics());
        // The view has no size yet, so getWidth() is 0 and the right bound starts at minus the
        // margin; no x passes the band check until onSizeChanged supplies the real width.
        updateTouchMargin(getWidth());
        mIsScaling = false;
        // This view is its own gesture listener, so the detector calls back into onDown, onScroll
        // and onFling below.
        mGestureDetector = new GestureDetectorCompat(context, this);
    }

    public void setPager(ViewPager pager) {
        mPager = pager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes the right bound whenever the width changes, such as after a rotation.
        updateTouchMargin(w);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void updateTouchMargin(int w) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TOUCH_MARGIN, dm);
        mTouchLeftMargin = margin;
        mTouchRightMargin = w - margin;
    }

    public float getTouchLeftMargin() {
        return mTouchLeftMargin;
    }
    public float getTouchRightMargin() {
        return mTouchRightMargin;
    }

    public void setTrendTouchEventListener(TrendTouchEventListener listener) {
        mTouchEventListener = listener;
    }

    /**
     * Double finger gesture doesn't fit well with ViewPager, so the pager is kept from
     * intercepting touches between the touch margins
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mTouchEventListener != null) {
            // The pointer count still includes the finger being lifted, so a count of 2 means the
            // pinch is dropping to one finger.
            if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP &&
                    event.getPointerCount() == 2) {
                mTouchEventListener.onPinchFinished();
            }

            if(event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN &&
                    event.getPointerCount() == 2) {
                // The second finger has just landed; the span is reported as the smaller and
                // larger x, so start is never past end whichever finger is on the left.
                int x1, x2;
                x1 = (int)event.getX(0);
                x2 = (int)event.getX(1);
                mTouchEventListener.onPinchStarted(Math.min(x1, x2), Math.max(x1, x2));
            }
        }

        // getAction() is not masked here, so only the single-pointer actions below match;
        // second-pointer actions are handled above.
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if(mTouchEventListener != null) {
                mTouchEventListener.onBegin();
            }

            // A first touch inside the middle band asks the pager not to take over the gesture,
            // leaving the side margins free for paging.
            if(event.getX() > mTouchLeftMargin && event.getX() < mTouchRightMargin && mPager != null) {
                mPager.requestDisallowInterceptTouchEvent(true);
            }

            break;

        case MotionEvent.ACTION_UP:
            if(mTouchEventListener != null) {
                mTouchEventListener.onEnd();
            }

            // Hands interception back to the pager once the last finger lifts, so the next gesture
            // can page again.
            if(mPager != null) {
                mPager.requestDisallowInterceptTouchEvent(false);
            }

            break;

        case MotionEvent.ACTION_MOVE:
            // A gesture that starts in a margin and moves into the band is also kept from the
            // pager; nothing re-allows interception until UP or CANCEL.
            if(event.getX() > mTouchLeftMargin && event.getX() < mTouchRightMargin && mPager != null) {
                mPager.requestDisallowInterceptTouchEvent(true);
            }

            // Needs a historical sample to compare against; getHistoricalX(i, 0) is the oldest
            // batched position, so fingers moving from 100 and 300 to 90 and 320 report
            // onPinchInX(100, 300, 90, 320).
            if(mTouchEventListener != null && event.getPointerCount() == 2 && event.getHistorySize() > 0) {
                int x1Pre, x2Pre, x1, x2;
                x1Pre = (int)event.getHistoricalX(0, 0);
                x2Pre = (int)event.getHistoricalX(1, 0);
                x1 = (int)event.getX(0);
                x2 = (int)event.getX(1);

                mTouchEventListener.onPinchInX(Math.min(x1Pre, x2Pre), Math.max(x1Pre, x2Pre),
                        Math.min(x1, x2), Math.max(x1, x2));
            }

            break;

        case MotionEvent.ACTION_CANCEL:
            if(mTouchEventListener != null) {
                mTouchEventListener.onCancel();
            }

            // A cancelled gesture releases the pager the same way UP does.
            if(mPager != null) {
                mPager.requestDisallowInterceptTouchEvent(false);
            }

            break;
        }

        // Every event also reaches the gesture detector; because onDown returns true, the detector
        // claims ACTION_DOWN, which keeps the later MOVE and UP events coming to this view.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here is what lets scrolls and flings be detected at all.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling is consumed only if a listener exists and takes it.
        if(mTouchEventListener != null) {
            return mTouchEventListener.onFling(e1, e2, velocityX, velocityY);
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls go nowhere while scaling or when no listener is set.
        if(mIsScaling || mTouchEventListener == null) {
            return false;
        }

        return mTouchEventListener.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes come straight from the specs, whatever their mode, and are written into the
        // current orientation's params before the normal RelativeLayout measure runs.
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        Configuration config = getResources().getConfiguration();

        // Landscape: both graphs take 75% of the width and split the height left after the
        // timeline and lower divider; readouts fill the remaining width at 80% of a graph's
        // height. With w 1920, h 1000, a 77 px timeline and a 2 px divider, a graph is 1440 by 460
        // and a readout 480 by 368.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The upper divider has no landscape placement rules and is hidden.
            mDivider1.setVisibility(View.GONE);
            mLpSpO2Land.width = (int)(w*0.75f);
            mLpSpO2Land.height = (int)((h-mLpTimelineLand.height-mLpDivider2Land.height)
                    *0.5f);
            mLpParamSpO2Land.width = w-mLpSpO2Land.width;
            mLpParamSpO2Land.height = (int)(0.8f*mLpSpO2Land.height);
            mLpPulseRateLand.height  = mLpSpO2Land.height;
            mLpPulseRateLand.width = mLpSpO2Land.width;
            mLpParamPulseRateLand.width = mLpParamSpO2Land.width;
            mLpParamPulseRateLand.height = mLpParamSpO2Land.height;
            // The timeline spans only the graphs, not the readout column.
            mLpTimelineLand.width = mLpSpO2Land.width;

            mDivider1.setLayoutParams(mLpDivider1Land);
            mSpO2.setLayoutParams(mLpSpO2Land);
            mParamSpO2.setLayoutParams(mLpParamSpO2Land);
            mDivider2.setLayoutParams(mLpDivider2Land);
            mPulseRate.setLayoutParams(mLpPulseRateLand);
            mParamPulseRate.setLayoutParams(mLpParamPulseRateLand);
            mTimeline.setLayoutParams(mLpTimelineLand);
            mLiveButton.setLayoutParams(mLpLiveButtonLand);
        } else {
            // Portrait: the two readouts sit side by side at 1.5 times the timeline height, and
            // the graphs share what is left after the timeline, both dividers and that row. With w
            // 1080, h 1700, a 77 px timeline and 2 px dividers, readouts are 540 by 115 and each
            // graph 1080 by 752.
            mDivider1.setVisibility(View.VISIBLE);
            mLpParamSpO2Port.width = (int) (w * 0.5f);
            mLpParamSpO2Port.height = (int) (1.5f * mLpTimelinePort.height);
            mLpParamPulseRatePort.width = mLpParamSpO2Port.width;
            mLpParamPulseRatePort.height = mLpParamSpO2Port.height;
            mLpSpO2Port.width = w;
            mLpSpO2Port.height = (int) ((h-mLpTimelinePort.height-mLpDivider2Port.height -mLpDivider1Port.height-
                    mLpParamSpO2Port.height)* 0.5f);
            mLpPulseRatePort.height = mLpSpO2Port.height;
            mLpPulseRatePort.width = mLpSpO2Port.width;
            mLpTimelinePort.width = mLpSpO2Port.width;

            mParamSpO2.setLayoutParams(mLpParamSpO2Port);
            mParamPulseRate.setLayoutParams(mLpParamPulseRatePort);
            mDivider1.setLayoutParams(mLpDivider1Port);
            mSpO2.setLayoutParams(mLpSpO2Port);
            mDivider2.setLayoutParams(mLpDivider2Port);
            mPulseRate.setLayoutParams(mLpPulseRatePort);
            mTimeline.setLayoutParams(mLpTimelinePort);
            // The live button's params hold only rules and a margin, so they are reapplied
            // unchanged.
            mLiveButton.setLayoutParams(mLpLiveButtonPort);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        // layout
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // The casts rely on the inflated layout declaring these ids with these view types; a
        // missing id leaves a null that fails at the first use below.
        mParamSpO2 = (TrendParameterView)findViewById(R.id.history_parameter_spo2);
        mParamPulseRate = (TrendParameterView)findViewById(R.id.history_parameter_pr);
        mSpO2 = (TrendView)findViewById(R.id.history_trend_spo2);
        mPulseRate = (TrendView)findViewById(R.id.history_trend_pr);
        mTimeline = (TrendTimeLine)findViewById(R.id.history_time_line);
        mDivider1 = findViewById(R.id.history_divider1);
        mDivider2 = findViewById(R.id.history_divider2);
        mLiveButton = (LiveButton)findViewById(R.id.history_live_button);

        // A readout is registered under its parameter type; if both had the same type, the second
        // would replace the first.
        mParameterViews.put(mParamSpO2.mParamType, mParamSpO2);
        mParameterViews.put(mParamPulseRate.mParamType, mParamPulseRate);

        LayoutParams lpParamSpO2 = (LayoutParams)mParamSpO2.getLayoutParams();
        LayoutParams lpParamPulseRate = (LayoutParams)mParamPulseRate.getLayoutParams();
        LayoutParams lpDivider1 = (LayoutParams)mDivider1.getLayoutParams();
        LayoutParams lpSpO2 = (LayoutParams)mSpO2.getLayoutParams();
        LayoutParams lpDivider2 = (LayoutParams)mDivider2.getLayoutParams();
        LayoutParams lpPulseRate = (LayoutParams)mPulseRate.getLayoutParams();
        LayoutParams lpTimeline = (LayoutParams)mTimeline.getLayoutParams();
        LayoutParams lpLiveButton = (LayoutParams)mLiveButton.getLayoutParams();

        // The MarginLayoutParams constructor copies size and margins but not the RelativeLayout
        // rules from the layout file, so only the rules added below decide placement.
        mLpParamSpO2Port = new LayoutParams((ViewGroup.MarginLayoutParams) lpParamSpO2);
        mLpParamPulseRatePort = new LayoutParams((ViewGroup.MarginLayoutParams) lpParamPulseRate);
        mLpDivider1Port = new LayoutParams((ViewGroup.MarginLayoutParams) lpDivider1);
        mLpSpO2Port = new LayoutParams((ViewGroup.MarginLayoutParams) lpSpO2);
        mLpDivider2Port = new LayoutParams((ViewGroup.MarginLayoutParams) lpDivider2);
        mLpPulseRatePort = new LayoutParams((ViewGroup.MarginLayoutParams) lpPulseRate);
        mLpTimelinePort = new LayoutParams((ViewGroup.MarginLayoutParams) lpTimeline);
        mLpLiveButtonPort = new LayoutParams((ViewGroup.MarginLayoutParams) lpLiveButton);
        mLpParamSpO2Land = new LayoutParams((ViewGroup.MarginLayoutParams) lpParamSpO2);
        mLpParamPulseRateLand = new LayoutParams((ViewGroup.MarginLayoutParams) lpParamPulseRate);
        mLpDivider1Land = new LayoutParams((ViewGroup.MarginLayoutParams) lpDivider1);
        mLpSpO2Land = new LayoutParams((ViewGroup.MarginLayoutParams) lpSpO2);
        mLpDivider2Land = new LayoutParams((ViewGroup.MarginLayoutParams) lpDivider2);
        mLpPulseRateLand = new LayoutParams((ViewGroup.MarginLayoutParams) lpPulseRate);
        mLpTimelineLand = new LayoutParams((ViewGroup.MarginLayoutParams) lpTimeline);
        mLpLiveButtonLand = new LayoutParams((ViewGroup.MarginLayoutParams) lpLiveButton);

        // Portrait
        mLpParamSpO2Port.addRule(ALIGN_PARENT_LEFT, -1);
        // -1 is RelativeLayout's TRUE value for the parent-alignment verbs; the portrait readouts
        // share the top row, SpO2 on the left and pulse rate on the right.
        mLpParamSpO2Port.addRule(ALIGN_PARENT_TOP, -1);

        mLpParamPulseRatePort.addRule(ALIGN_PARENT_RIGHT, -1);
        mLpParamPulseRatePort.addRule(ALIGN_PARENT_TOP, -1);

        // Below the readout row the portrait stack runs: upper divider, SpO2 graph, lower divider,
        // pulse-rate graph, timeline.
        mLpDivider1Port.addRule(BELOW, mParamSpO2.getId());
        mLpSpO2Port.addRule(ALIGN_PARENT_LEFT, -1);
        mLpSpO2Port.addRule(BELOW, mDivider1.getId());
        mLpDivider2Port.addRule(BELOW, mSpO2.getId());
        mLpPulseRatePort.addRule(ALIGN_PARENT_LEFT, -1);
        mLpPulseRatePort.addRule(BELOW, mDivider2.getId());
        mLpTimelinePort.addRule(BELOW, mPulseRate.getId());

        // The live button is pinned to the timeline's right edge, 20 dp in, with its top level
        // with the lower divider.
        mLpLiveButtonPort.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                LIVE_BUTTON_MARGIN, dm);
        mLpLiveButtonPort.addRule(ALIGN_RIGHT, mTimeline.getId());
        mLpLiveButtonPort.addRule(ALIGN_TOP, mDivider2.getId());

        // Landscape
        mLpSpO2Land.addRule(ALIGN_PARENT_LEFT, -1);
        // In landscape each graph sits on the left with its readout on the right, aligned to the
        // graph's top; the upper divider gets no rules.
        mLpSpO2Land.addRule(ALIGN_PARENT_TOP, -1);

        mLpParamSpO2Land.addRule(ALIGN_PARENT_RIGHT, -1);
        mLpParamSpO2Land.addRule(ALIGN_TOP, mSpO2.getId());

        mLpDivider2Land.addRule(BELOW, mSpO2.getId());
        mLpPulseRateLand.addRule(ALIGN_PARENT_LEFT, -1);
        mLpPulseRateLand.addRule(BELOW, mDivider2.getId());

        mLpParamPulseRateLand.addRule(ALIGN_PARENT_RIGHT, -1);
        mLpParamPulseRateLand.addRule(ALIGN_TOP, mPulseRate.getId());

        mLpTimelineLand.addRule(BELOW, mPulseRate.getId());

        mLpLiveButtonLand.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                LIVE_BUTTON_MARGIN, dm);
        mLpLiveButtonLand.addRule(ALIGN_RIGHT, mTimeline.getId());
        mLpLiveButtonLand.addRule(ALIGN_TOP, mDivider2.getId());

        // Both sets get the same timeline height, derived from smallestScreenWidthDp, so rotating
        // leaves it unchanged.
        Configuration config = getResources().getConfiguration();
        // Timeline, its width is handled dynamically
        mLpTimelinePort.height = mLpTimelineLand.height =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                         (config.smallestScreenWidthDp * TIMELINE_HEIGHT_PERCENT),
                        dm);

        // set layout params
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Applies a starting set before the first measure; onMeasure later fills in the
            // computed sizes and reapplies whichever set matches the orientation at that time.
            mDivider1.setVisibility(View.GONE);
            mDivider1.setLayoutParams(mLpDivider1Land);
            mSpO2.setLayoutParams(mLpSpO2Land);
            mParamSpO2.setLayoutParams(mLpParamSpO2Land);
            mDivider2.setLayoutParams(mLpDivider2Land);
            mPulseRate.setLayoutParams(mLpPulseRateLand);
            mParamPulseRate.setLayoutParams(mLpParamPulseRateLand);
            mTimeline.setLayoutParams(mLpTimelineLand);
            mLiveButton.setLayoutParams(mLpLiveButtonLand);
        } else {
            mDivider1.setVisibility(View.VISIBLE);
            mParamSpO2.setLayoutParams(mLpParamSpO2Port);
            mParamPulseRate.setLayoutParams(mLpParamPulseRatePort);
            mDivider1.setLayoutParams(mLpDivider1Port);
            mSpO2.setLayoutParams(mLpSpO2Port);
            mDivider2.setLayoutParams(mLpDivider2Port);
            mPulseRate.setLayoutParams(mLpPulseRatePort);
            mTimeline.setLayoutParams(mLpTimelinePort);
            mLiveButton.setLayoutParams(mLpLiveButtonPort);
        }

        super.onFinishInflate();
    }

    public void addListeners(IProtocol protocol) {
        // The map is rebuilt on each call from the protocol's current parameter list, but it holds
        // the same readout objects each time.
        protocol.addParameterListeners(getListeners(protocol));
    }

    public void removeListeners(IProtocol protocol) {
        protocol.removeParameterListeners(getListeners(protocol));
    }

    public Map<Integer, IProtocol.NewValueListener> getListeners(IProtocol protocol) {
        // Each listed parameter type maps to its readout, or to null when none is registered for
        // it; repeated types collapse into one entry.
        ArrayList<Integer> paramList = protocol.getParameterList();
        Map<Integer, IProtocol.NewValueListener> listeners = new HashMap<Integer, IProtocol.NewValueListener>();

        for (int paramType : paramList) {
            listeners.put(paramType, mParameterViews.get(paramType));
        }

        return listeners;
    }

    /**
     * Reset all parameter views
     */
    public void reset() {
        // Walks by index and looks each key back up, reaching every registered readout once.
        for(int i=0; i<mParameterViews.size(); i++) {
            int paramType = mParameterViews.keyAt(i);
            mParameterViews.get(paramType).reset();
        }
    }

    /**
     * Pinch positions are x coordinates in this view's pixels, with start never past end; onBegin
     * and onEnd bracket a gesture from first finger down to last finger up, and onCancel stands in
     * for onEnd when the gesture is cancelled.
     */
    public interface TrendTouchEventListener {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY);
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY);
        public void onPinchStarted(int start, int end);
        public void onPinchInX(int startPreX, int endPreX, int startX, int endX);
        public void onPinchFinished();
        public void onBegin();
        public void onEnd();
        public void onCancel();
    }

}
