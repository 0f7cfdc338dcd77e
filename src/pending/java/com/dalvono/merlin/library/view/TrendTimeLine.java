/*
 * A horizontal time axis that shows a window of mWindow seconds ending at mTimeEnd (Unix seconds),
 * draws tick marks and time and date labels, and pans, flings and pinch-zooms as gesture callbacks
 * arrive. Each change to the window goes through postTimeLine, which redraws, asks TrendProvider
 * to load data for the range and tells every TimeLineListener the begin, end and seconds per
 * pixel. A self-rescheduling 2-second task refreshes mLiveTs and, while live and idle, keeps the
 * right edge just past now. RewindAnimationTask and FlingAnimatingTask step mTimeEnd on a shared
 * static Handler toward a target kept between the oldest stored data and live time. onBegin saves
 * state; onEnd snaps into range, and onCancel restores the saved state.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDoneException;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.trend.CurrentSession;
import com.dalvono.merlin.library.trend.TrendProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Gestures from HistoryLayout, session saves from CurrentSession and taps on LiveButton all arrive
 * here, and each one moves or rescales the visible window.
 */
public class TrendTimeLine extends View implements HistoryLayout.TrendTouchEventListener,
        CurrentSession.CurrentSessionListener, LiveButton.OnClickLiveButtonListener {
    public static final String TAG = TrendTimeLine.class.getSimpleName();

    /**
     * Tick steps are in seconds and are chosen in onDraw from half of the window width.
     */
    public static final int SECONDS_15 = 15;
    public static final int SECONDS_30 = 30;
    /**
     * 30 * 10 gives 300 seconds, which is five minutes.
     */
    public static final int MINUTES_5 = 30 * 10;
    /**
     * 30 * 30 gives 900 seconds, which is fifteen minutes.
     */
    public static final int MINUTES_15 = 30 * 30;
    public static final int MINUTES_30 = 60 * 30;
    public static final int HOUR = 60 * 60;
    public static final int HOURS_3 = 60 * 60 * 3;
    public static final int HOURS_6 = 60 * 60 * 6;
    public static final int HOURS_12 = 60 * 60 * 12;
    public static final int HOURS_24 = 60 * 60 * 24;
    /**
     * Window widths in seconds: 600 is ten minutes, and onPinchInX clamps the window between 60
     * seconds and 43200 seconds (twelve hours).
     */
    public static final long DEFAULT_DURATION = 600L;
    public static final long MAX_DURATION = 43200L;
    public static final long MIN_DURATION = 60L;
    /**
     * Fractions of the view's inner height, which onMeasure turns into pixel sizes.
     */
    private static final float DATE_LABEL_HEIGHT_PERCENT = 0.5f;
    private static final float TIME_LABEL_HEIGHT_PERCENT = 0.45f;
    private static final float TICK_LABEL_SPACING_PERCENT = 0.079f;
    private static final float TICK_LABEL_MIN_GAP_PERCENT = 0.263f;
    private static final float TICK_THICKNESS_PERCENT = 0.01f;
    /**
     * Pixels that a pinch edge must move before the window is rescaled, so jitter of one or two
     * pixels does not zoom.
     */
    private static final int PINCH_THRESHOLD = 3;

    /**
     * Shared by all instances and by both animation tasks. A Handler built with no Looper binds to
     * the thread that initialises the class, so posted runnables run there.
     */
    protected static Handler mHandler = new Handler();

    /**
     * Runs updateTs, which posts this runnable again, so the refresh repeats every 2 seconds until
     * onDetachedFromWindow removes it.
     */
    private final Runnable mUpdateTsRunnable = new Runnable() {
        @Override
        public void run() {
            updateTs();
        }
    };

    protected TextPaint mTextPaint;
    protected Paint mTickPaint;

    /**
     * Pixel sizes that onMeasure sets when the height is EXACTLY. They stay zero until then.
     */
    private int mTimeHeight;
    private int mDateHeight;
    protected int mTickLabelSpacing;
    protected int mTickLabelMinGap;
    protected float mTickThickness;

    private Rect mBound = new Rect();
    /**
     * Bounds of a sample time string in each format. onDraw measures them lazily, and
     * onConfigurationChanged clears them when the locale changes so they are measured again.
     */
    private Rect mBoundMinuteFormat = new Rect();
    private Rect mBoundSecondFormat = new Rect();

    /**
     * Width of the visible range in seconds.
     */
    protected long mWindow;

    protected long mWindowAtScaleBegin;
    protected long mTimeEndAtScaleBegin;

    /**
     * Snapshot taken by save() when a gesture begins and put back by restore() when the gesture is
     * cancelled.
     */
    protected long mWindowAtBegin;
    protected long mTimeEndAtBegin;
    /**
     * Timestamp in seconds at the right edge of the view.
     */
    protected long mTimeEnd;
    protected boolean mIsLive;
    /**
     * Wall-clock time in seconds, refreshed by updateTs.
     */
    protected long mLiveTs;
    protected boolean mIsLiveAtBegin;
    protected boolean mIsLiveAtScaleBegin;

    /**
     * True from onBegin until onEnd or onCancel. While it is set, updateTs does not follow live
     * time and the animation tasks stop at their next frame.
     */
    protected boolean mIsInteracting = false;

    protected RewindAnimationTask mRewindAnimationTask;
    protected FlingAnimatingTask mFlingAnimatingTask;
    /**
     * Set while an animation task is stepping, so updateTs does not override mTimeEnd during the
     * animation.
     */
    protected boolean mIsAnimating = false;

    private DateFormat mSecondFormatter;
    private DateFormat mFormatter;
    private DateFormat mDateFormatter;
    private Calendar mCalendar;
    /**
     * Lock that guards the window fields between drawing, gestures and the handler tasks.
     */
    private Object mTimeLineSync = new Object();
    private HashSet<TimeLineListener> mTimeLineListeners = new HashSet<TimeLineListener>();

    /**
     * Fractional seconds carried from one scroll event to the next, so slow drags are not lost
     * when each delta is truncated to whole seconds.
     */
    private float mLastScrollLeftOver = 0.0f;
    /**
     * Same carry-over as the scroll remainder, applied to the window width during a pinch.
     */
    private float mScaleWindowLeftOver;

    /**
     * Pixels per second converted from 120 dp. onFling compares half the fling velocity against
     * it.
     */
    protected final float mMinFlingVelocity;

    /**
     * Six dp in pixels. It is converted to seconds so that, when live, the right edge sits
     * slightly past the current time.
     */
    private final float mDotRadious;
    private int mLeftPre;
    private int mRightPre;
    /**
     * About 10.7% of the smallest screen width, in pixels. Converted to seconds, it is the margin
     * allowed before the oldest stored timestamp.
     */
    private final int mScaleWidth;

    protected float mFocusXPrevious;
    protected long mTimeAtFocusAtBegin;

    public TrendTimeLine(Context context) {
        this(context, null);
    }

    public TrendTimeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts live with a ten-minute window and calls updateTs, which also schedules the first
     * refresh.
     */
    public TrendTimeLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final Resources resources = getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        final Configuration configuration = resources.getConfiguration();

        mDotRadious = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
        mScaleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, configuration.smallestScreenWidthDp * 0.107f, displayMetrics);

        mMinFlingVelocity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);

        // The formatters use the locale in effect at construction time. The medium time format
        // includes seconds and the short one does not.
        mDateFormatter = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
        mFormatter = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
        mSecondFormatter = SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM);
        mCalendar = Calendar.getInstance();

        mTickPaint = new Paint();
        mTickPaint.setColor(Color.parseColor("#474747"));

        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#939393"));

        mIsLive = true;
        mWindow = DEFAULT_DURATION;
        updateTs();

        mRewindAnimationTask = new RewindAnimationTask(this);
        mFlingAnimatingTask = new FlingAnimatingTask(this);
    }

    /**
     * Registers for session events and schedules the refresh. onDetachedFromWindow undoes both, so
     * the static handler stops running the refresh for a detached view.
     */
    @Override
    protected void onAttachedToWindow() {
        TrendProvider.getInstance().getCurrentSession().addCurrentSessionListener(this);
        mHandler.postDelayed(mUpdateTsRunnable, 2000);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        TrendProvider.getInstance().getCurrentSession().removeCurrentSessionListener(this);
        mHandler.removeCallbacks(mUpdateTsRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Redraws through postInvalidate and reports the visible range. The interval is seconds per
     * pixel; for example, 600 seconds over 1200 pixels gives 0.5.
     */
    private void postTimeLine(boolean tryLoadFileSession) {
        postInvalidate();

        long begin = mTimeEnd - mWindow;
        float interval = mWindow / (float) getWidth();

        TrendProvider.getInstance().loadMoreFileSessions(begin, mTimeEnd, interval);

        for (TimeLineListener timeLineListener : mTimeLineListeners) {
            timeLineListener.onNewTimeLine(begin, mTimeEnd, interval);
        }
    }

    /**
     * Records the current time. When the view is live and neither a gesture nor an animation is
     * running, it pins the right edge to now plus the dot radius in seconds. For example, a
     * 600-second window, a 1200-pixel width and an 18-pixel radius give 600 * 18 / 1200 = 9
     * seconds.
     */
    protected void updateTs() {
        mLiveTs = System.currentTimeMillis() / 1000;

        if (mIsLive && !mIsInteracting && !mIsAnimating) {
            synchronized (mTimeLineSync) {
                long timeDotRadious = (long) (mWindow * mDotRadious / getWidth());
                mTimeEnd = mLiveTs + timeDotRadious;
                postTimeLine(false);
            }
        }

        // Removing the pending copy before posting keeps a single refresh queued, even when
        // updateTs is also called from the constructor.
        mHandler.removeCallbacks(mUpdateTsRunnable);
        mHandler.postDelayed(mUpdateTsRunnable, 2000);
    }

    /**
     * Null and already-registered listeners are ignored. A new listener is told the current live
     * state at once, so it does not wait for the next change.
     */
    public void addTimeLineListener(TimeLineListener timeLineListener) {
        if (timeLineListener != null && !mTimeLineListeners.contains(timeLineListener)) {
            mTimeLineListeners.add(timeLineListener);
            timeLineListener.onIsLiveChanged(mIsLive);
        }
    }

    public void removeTimeLineListener(TimeLineListener timeLineListener) {
        if (mTimeLineListeners.contains(timeLineListener)) {
            mTimeLineListeners.remove(timeLineListener);
        }
    }

    /**
     * begin and end are in seconds, and interval is the number of seconds covered by one pixel.
     */
    public interface TimeLineListener {
        public void onNewTimeLine(long begin, long end, float interval);
        public void onIsLiveChanged(boolean isLive);
    }

    @Override
    public void onLengthChanged(long length) {
        // nop
    }

    /**
     * MILLISECOND multiplies seconds into milliseconds, and MINUTE is the number of seconds in a
     * minute.
     */
    public static final int MILLISECOND = 1000;
    public static final int MINUTE = 60;
    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (mTimeLineSync) {
            final int h = getHeight();

            int n;
            int u;
            float tickNumber;
            long t = (mWindow / 2);
            if (t < SECONDS_30) {
                u = SECONDS_15;
                n = SECONDS_30;
            } else if (t < MINUTE) {
                u = SECONDS_30;
                n = MINUTE;
            } else if (t < MINUTES_5) {
                u = MINUTE;
                n = MINUTES_5;
            } else if (t < MINUTES_15) {
                u = MINUTES_5;
                n = MINUTES_15;
            } else if (t < MINUTES_30) {
                u = MINUTES_15;
                n = MINUTES_30;
            } else if (t < HOUR) {
                u = MINUTES_30;
                n = HOUR;
            } else if (t < HOURS_3) {
                u = HOUR;
                n = HOURS_3;
            } else if (t < HOURS_6) {
                u = HOURS_3;
                n = HOURS_6;
            } else if (t < HOURS_12) {
                u = HOURS_6;
                n = HOURS_12;
            } else {
                u = HOURS_12;
                n = HOURS_24;
            }


            Calendar calendar = mCalendar;
            String strSecondFormat;
            String strMinuteFormat;
            // A fixed sample date keeps the measured width stable. drawTick uses these bounds, not
            // the width of each tick's own label, to decide label density.
            if (mBoundSecondFormat.isEmpty() || mBoundMinuteFormat.isEmpty()) {
                calendar.set(2000, 1, 1, 0, 0, 0);
                mTextPaint.setTextSize(mTimeHeight);

                strSecondFormat = mSecondFormatter.format(calendar.getTime());
                strMinuteFormat = mFormatter.format(calendar.getTime());

                mTextPaint.getTextBounds(strSecondFormat, 0, strSecondFormat.length(), mBoundSecondFormat);
                mTextPaint.getTextBounds(strMinuteFormat, 0, strMinuteFormat.length(), mBoundMinuteFormat);
            }

            // Moves from the left edge to the next multiple of the step. For example, with
            // 5-minute steps, 10:07:42 gives dif = (5 - 7 % 5) minutes = 3, and 10:07:00 + 3
            // minutes = 10:10:00. A time already on a multiple moves a full step forward. The hour
            // steps use the 12-hour HOUR field.
            calendar.setTimeInMillis((mTimeEnd - mWindow) * 1000);
            switch (u) {
                case SECONDS_15: {
                    int dif = (SECONDS_15 - calendar.get(calendar.SECOND) % SECONDS_15) * MILLISECOND;
                    calendar.set(calendar.MILLISECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + dif);
                    break;
                }
                case SECONDS_30: {
                    int dif = (SECONDS_30 - calendar.get(calendar.SECOND) % SECONDS_30) * MILLISECOND;
                    calendar.set(calendar.MILLISECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + dif);
                    break;
                }
                case MINUTE: {
                    calendar.set(calendar.MILLISECOND, 0);
                    calendar.set(calendar.SECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + 1 * 60 * MILLISECOND);
                    break;
                }
                case MINUTES_5: {
                    int dif = (5 - calendar.get(calendar.MINUTE) % 5) * MINUTE * MILLISECOND;
                    calendar.set(calendar.MILLISECOND, 0);
                    calendar.set(calendar.SECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + dif);
                    break;
                }

                case MINUTES_15: {
                    int dif = (15 - calendar.get(calendar.MINUTE) % 15) * MINUTE * MILLISECOND;
                    calendar.set(calendar.MILLISECOND, 0);
                    calendar.set(calendar.SECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + dif);
                    break;
                }
                case MINUTES_30: {
                    int dif = (30 - calendar.get(calendar.MINUTE) % 30) * MINUTE * MILLISECOND;
                    calendar.set(calendar.MILLISECOND, 0);
                    calendar.set(calendar.SECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + dif);
                    break;
                }
                case HOUR: {
                    calendar.set(calendar.MILLISECOND, 0);
                    calendar.set(calendar.SECOND, 0);
                    calendar.set(calendar.MINUTE, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + 1 * 60 * MINUTE * MILLISECOND);
                    break;
                }
                case HOURS_3: {
                    int dif = (3 - calendar.get(calendar.HOUR) % 3) * MINUTE * MINUTE * MILLISECOND;
                    calendar.set(calendar.MILLISECOND, 0);
                    calendar.set(calendar.SECOND, 0);
                    calendar.set(calendar.MINUTE, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + dif);
                    break;
                }
                case HOURS_6: {
                    int dif = (6 - calendar.get(calendar.HOUR) % 6) * MINUTE * MINUTE * MILLISECOND;
                    calendar.set(calendar.MILLISECOND, 0);
                    calendar.set(calendar.SECOND, 0);
                    calendar.set(calendar.MINUTE, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + dif);
                    break;
                }
                case HOURS_12: {
                    int dif = (12 - calendar.get(calendar.HOUR) % 12) * MINUTE * MINUTE * MILLISECOND;
                    calendar.set(calendar.MILLISECOND, 0);
                    calendar.set(calendar.SECOND, 0);
                    calendar.set(calendar.MINUTE, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + dif);
                    break;
                }
                // The 12-hour step has no case, so its first tick is the unrounded left edge.
                default: {
                    break;
                }
            }

            // tickNumber is how many minor steps fit in the window. drawTick multiplies it by the
            // label footprint to decide whether every tick can carry a label.
            tickNumber = mWindow / (float) u;
            u *= MILLISECOND;
            n *= MILLISECOND;
            long begin = calendar.getTimeInMillis();
            // The loop runs one step past the right edge so that a tick just beyond the view is
            // still drawn.
            long end = mTimeEnd * 1000 + u;
            boolean hasDate = false;
            mTickPaint.setStrokeWidth(mTickThickness);
            mTextPaint.setTextSize(mTimeHeight);
            for (long i = begin; i < end; i += u) {
                if (drawTick(canvas, i, u, n, tickNumber) || hasDate) {
                    hasDate = true;
                }
            }
            // When no midnight date label is near the left edge, the date of the left part of the
            // view is drawn there. Using begin - 1 means that if the first tick is exactly
            // midnight, the previous day is shown.
            if (!hasDate) {
                calendar.setTimeInMillis(begin - 1);
                String date = mDateFormatter.format(calendar.getTime());
                mTextPaint.setTextSize(mDateHeight);
                mTextPaint.getTextBounds(date, 0, date.length(), mBound);
                canvas.drawText(date, mTickLabelSpacing, h * 0.9f, mTextPaint);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Maps the tick's millisecond time to x = w - (mTimeEnd - seconds) * w / mWindow. For example,
     * with a 1200-pixel width, a 600-second window and a tick 150 seconds before the end, x = 1200
     * - 300 = 900. Returns true when a midnight date label was drawn close enough to the left edge
     * that onDraw should skip its own date.
     */
    private boolean drawTick(Canvas canvas, long i, int u, int n, float tickNumber) {
        boolean hasDate = false;

        Calendar calendar = mCalendar;
        calendar.setTimeInMillis(i);
        String strTime;
        if (u < MINUTE * MILLISECOND) {
            strTime = mSecondFormatter.format(calendar.getTime());
        } else {
            strTime = mFormatter.format(calendar.getTime());
        }

        Rect bound = u < MINUTE * MILLISECOND ? mBoundSecondFormat : mBoundMinuteFormat;

        float w = getWidth();
        float h = getHeight();

        long tickInSecond = i / MILLISECOND;
        float x = w - ((mTimeEnd - tickInSecond) * w / mWindow);

        int tickHeight = bound.height();

        // At local midnight the tick is drawn the full label height and the date is printed to its
        // right, after which the text size is set back for the time label.
        if (calendar.get(calendar.HOUR_OF_DAY) == 0 && calendar.get(calendar.MINUTE) == 0
                && calendar.get(calendar.SECOND) == 0) {
            canvas.drawLine(x, 0, x, h * 0.9f, mTickPaint);
            String date = mDateFormatter.format(calendar.getTime());
            mTextPaint.setTextSize(mDateHeight);
            mTextPaint.getTextBounds(date, 0, date.length(), mBound);
            float dateX = x + mTickLabelSpacing;
            canvas.drawText(date, dateX, h * 0.9f, mTextPaint);
            // The date label counts as near the left edge when it starts within its own width plus
            // the minimum gap from x = 0.
            hasDate = dateX < mBound.width() + mTickLabelMinGap;
            mTextPaint.setTextSize(mTimeHeight);
        }

        mTextPaint.getTextBounds(strTime, 0, strTime.length(), mBound);

        // If a labelled tick at every step would be wider than the view, only ticks whose epoch
        // millisecond value is a multiple of n get a label and a long line, and the others get a
        // half-height mark. Labels sit to the left of their tick, right-aligned against it.
        if ((mTickLabelSpacing + bound.width() + mTickLabelMinGap) * tickNumber > w) {
            if (i % n == 0) {
                canvas.drawText(strTime, x - mBound.width() - mTickLabelSpacing, tickHeight, mTextPaint);
                canvas.drawLine(x, 0, x, tickHeight * 1.2f, mTickPaint);
            } else {
                canvas.drawLine(x, 0, x, tickHeight * 0.5f, mTickPaint);
            }
        } else {
            canvas.drawLine(x, 0, x, tickHeight * 1.2f, mTickPaint);
            canvas.drawText(strTime, x - mBound.width() - mTickLabelSpacing, tickHeight, mTextPaint);
        }
        return hasDate;
    }

    /**
     * Records the window, end and live flag at the start of a gesture, for restore() to use.
     */
    private void save() {
        synchronized (mTimeLineSync) {
            mWindowAtBegin = mWindow;
            mTimeEndAtBegin = mTimeEnd;

            mIsLiveAtBegin = mIsLive;
        }
    }

    /**
     * Puts the window and live flag back and notifies listeners. The end is animated back through
     * rewind rather than set directly, and rewind may still move it into the valid range.
     */
    private void restore() {
        synchronized (mTimeLineSync) {
            mWindow = mWindowAtBegin;
            mIsLive = mIsLiveAtBegin;

            for (TimeLineListener timeLineListener : mTimeLineListeners) {
                timeLineListener.onIsLiveChanged(mIsLive);
            }

            mRewindAnimationTask.rewind(mTimeEndAtBegin);
        }
    }

    public static final boolean DEBUG_TOUCH = false;

    /**
     * Changes the end only when it differs, which avoids redundant redraws and loads for each
     * animation frame.
     */
    private void setTimeEnd(long timeEnd) {
        synchronized (mTimeLineSync) {
            if (mTimeEnd != timeEnd) {
                mTimeEnd = timeEnd;
                postTimeLine(false);
            }
        }
    }

    /**
     * Moves the right edge while keeping it within the data. The lower bound is the oldest stored
     * timestamp minus the scale-width margin in seconds. It falls back to the current session's
     * begin when that value is not positive or the query throws SQLiteDoneException. Returns true
     * when the target was replaced by a rewind, which tells the fling task to stop posting frames.
     */
    public boolean setTimeEnd(long timeEnd, boolean tryLoadFileSession, boolean forced) {
        boolean hitEnd = false;
        synchronized (mTimeLineSync) {

            if (mTimeEnd != timeEnd || forced == true) {

                long timeScaleWidth = mWindow * mScaleWidth / getWidth();

                long theOldestTs = 0;
                try {
                    theOldestTs = DatabaseHelper.getInstance(null).getOldestTs() - timeScaleWidth;
                } catch (SQLiteDoneException ex) {

                }
                if (theOldestTs <= 0) {
                    theOldestTs = TrendProvider.getInstance().getCurrentSession().getTsBegin();
                }

                // This branch applies only when the target is before live time and the stored
                // history is longer than the window. Otherwise rewind receives the target and
                // settles it near live time.
                if (timeEnd < mLiveTs && theOldestTs != 0 && mWindow + theOldestTs < mLiveTs) {
                    mIsLive = false;
                    // For example, with an oldest time of 1000, a 600-second window and a target
                    // of 1400, the left edge would be 800, so the view animates to 1600 instead.
                    if (timeEnd - mWindow < theOldestTs) {
                        // rewind and stop at /start/
                        mRewindAnimationTask.rewind(theOldestTs + mWindow);
                        hitEnd = true;
                    } else {
                        mTimeEnd = timeEnd;
                    }
                } else {
                    mRewindAnimationTask.rewind(timeEnd);
                    hitEnd = true;
                }

                for (TimeLineListener timeLineListener : mTimeLineListeners) {
                    timeLineListener.onIsLiveChanged(mIsLive);
                }

                postTimeLine(true);
            }
        }
        return hitEnd;
    }

    public boolean isInteracting() {
        return mIsInteracting;
    }

    /**
     * Clears the scroll remainder and marks a gesture in progress before taking the snapshot, so
     * no animation frame or live refresh moves the view after the snapshot is taken.
     */
    @Override
    public void onBegin() {
        mLastScrollLeftOver = 0;

        mIsInteracting = true;
        save();
    }

    /**
     * Passing the current end lets rewind decide whether to clamp to the oldest data, stay where
     * it is, or snap to live.
     */
    @Override
    public void onEnd() {
        mIsInteracting = false;
        mRewindAnimationTask.rewind(mTimeEnd);
    }

    @Override
    public void onCancel() {
        mIsInteracting = false;
        restore();
    }

    /**
     * Animates the end linearly over 300 milliseconds in 20-millisecond frames, which is 15
     * frames, to bring it into range or back to live.
     */
    static class RewindAnimationTask implements Runnable {
        final TrendTimeLine mTimeLine;

        static final int DURATION = 300;
        static final int INTERVAL = 20;
        static final int MAX_ANIM_FRAME = DURATION / INTERVAL;

        int mCurrentFrame;
        long mTimeEndFrom;
        long mTimeEndTo;

        public RewindAnimationTask(TrendTimeLine timeLine) {
            mTimeLine = timeLine;
        }

        /**
         * Uses the same bounds as setTimeEnd. If the left edge is before the oldest data, it
         * animates to oldest plus the window. If the end is within history, it stays without
         * animation. At or after live time, or when history is shorter than the window, it
         * animates to now plus the dot radius.
         */
        public void rewind(long timeEndFrom) {
            long timeDotRadious = (long) (mTimeLine.mWindow * mTimeLine.mDotRadious / mTimeLine.getWidth());
            long timeScaleWidth = mTimeLine.mWindow * mTimeLine.mScaleWidth / mTimeLine.getWidth();

            long theOldestTs = 0;
            try {
                theOldestTs = DatabaseHelper.getInstance(null).getOldestTs() - timeScaleWidth;
            } catch (SQLiteDoneException ex) {

            }
            if (theOldestTs <= 0) {
                theOldestTs = TrendProvider.getInstance().getCurrentSession().getTsBegin();
            }

            // if the focus is out of valid range, reposition.
            if (timeEndFrom < mTimeLine.mLiveTs && theOldestTs != 0 && mTimeLine.mWindow + theOldestTs < mTimeLine.mLiveTs) {
                if (timeEndFrom - mTimeLine.mWindow < theOldestTs) {
                    mTimeLine.mIsAnimating = true;
                    // Removing a pending frame first keeps a single animation running when rewind
                    // is called again mid-animation.
                    mHandler.removeCallbacks(RewindAnimationTask.this);
                    mCurrentFrame = 1;
                    mTimeEndFrom = timeEndFrom;
                    mTimeEndTo = mTimeLine.mWindow + theOldestTs;
                    mTimeLine.setTimeEnd(mTimeEndFrom);
                    mHandler.postDelayed(this, INTERVAL);
                } else {
                    mTimeLine.mIsAnimating = false;
                    mTimeLine.postTimeLine(true);
                }

                // Listeners are notified only when the live flag actually changes.
                if (mTimeLine.mIsLive) {
                    mTimeLine.mIsLive = false;
                    for (TimeLineListener timeLineListener : mTimeLine.mTimeLineListeners) {
                        timeLineListener.onIsLiveChanged(false);
                    }
                }
            } else {
                // live area
                mTimeLine.mIsAnimating = true;
                mHandler.removeCallbacks(RewindAnimationTask.this);
                mCurrentFrame = 1;
                mTimeEndFrom = timeEndFrom;
                mTimeEndTo = mTimeLine.mLiveTs + timeDotRadious;
                mTimeLine.setTimeEnd(mTimeEndFrom);
                mHandler.postDelayed(this, INTERVAL);

                if (!mTimeLine.mIsLive) {
                    mTimeLine.mIsLive = true;
                    for (TimeLineListener timeLineListener : mTimeLine.mTimeLineListeners) {
                        timeLineListener.onIsLiveChanged(true);
                    }
                }
            }
        }

        @Override
        public void run() {
            if (mTimeLine.isInteracting()) {
                mTimeLine.mIsAnimating = false;
            } else {
                mCurrentFrame++;
                if (mCurrentFrame < MAX_ANIM_FRAME) {
                    mTimeLine.setTimeEnd(mTimeEndFrom + (mTimeEndTo - mTimeEndFrom)
                            * mCurrentFrame / MAX_ANIM_FRAME);
                    mHandler.postDelayed(this, INTERVAL);
                } else {
                    mTimeLine.mIsAnimating = false;
                    mTimeLine.setTimeEnd(mTimeEndTo);
                    for (TimeLineListener timeLineListener : mTimeLine.mTimeLineListeners) {
                        timeLineListener.onIsLiveChanged(mTimeLine.mIsLive);
                    }
                }
            }
        }
    }

    public static final int MIN_FLING_VELOCITY = 120;
    /**
     * Fling velocity is halved both for the threshold test and for the distance travelled.
     */
    public static final float SLOW_FLING_FACTOR = 0.5f;
    /**
     * Eases the end toward the fling target over 1000 / 33 = 30 frames. Each frame goes to
     * sin(frame * pi / 60) of the distance, so frame 15 is at sin(pi / 4), about 71%. Each frame
     * goes through the clamping setTimeEnd. When that call hands off to a rewind and returns true,
     * no further frame is posted.
     */
    static class FlingAnimatingTask implements Runnable {
        final TrendTimeLine mTimeLine;

        static final int DURATION = 1000;
        static final int INTERVAL = 33;
        static final int MAX_ANIM_FRAME = DURATION / INTERVAL;

        int mCurrentFrame;
        long mTimeEndFrom;
        long mTimeEndTo;

        public FlingAnimatingTask(TrendTimeLine timeLine) {
            mTimeLine = timeLine;
        }

        public void startAnim(long timeEndFrom, long timeEndTo) {
            mTimeLine.mIsAnimating = true;
            // Cancels any fling frame still pending before starting a new one.
            mHandler.removeCallbacks(FlingAnimatingTask.this);
            mCurrentFrame = 1;
            mTimeEndFrom = timeEndFrom;
            mTimeEndTo = timeEndTo;
            if (!mTimeLine.setTimeEnd((long) (mTimeEndFrom + (mTimeEndTo - mTimeEndFrom)
                    * Math.sin(0.5f * mCurrentFrame * Math.PI / MAX_ANIM_FRAME)), mCurrentFrame % 10 == 0, false)) {
                mHandler.postDelayed(this, INTERVAL);
            }
        }

        @Override
        public void run() {
            if (mTimeLine.isInteracting()) {
                mTimeLine.mIsAnimating = false;
            } else {
                mCurrentFrame++;
                if (mCurrentFrame < MAX_ANIM_FRAME) {
                    if (!mTimeLine.setTimeEnd((long) (mTimeEndFrom + (mTimeEndTo - mTimeEndFrom)
                            * Math.sin(0.5f * mCurrentFrame * Math.PI / MAX_ANIM_FRAME)), mCurrentFrame % 10 == 0, false)) {
                        mHandler.postDelayed(this, INTERVAL);
                    }
                } else {
                    mTimeLine.mIsAnimating = false;
                    mTimeLine.setTimeEnd(mTimeEndTo, true, false);
                }
            }
        }
    }

    /**
     * Converts half the velocity, in pixels per second, into seconds travelled. For example, with
     * a 600-second window, a 1200-pixel width and a velocity of -2000, the target is mTimeEnd +
     * 600 * 1000 / 1200, which is 500 seconds later. A positive velocity moves toward earlier
     * times. The event is always reported as consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (Math.abs(velocityX * SLOW_FLING_FACTOR) > mMinFlingVelocity) {

            mFlingAnimatingTask.startAnim(mTimeEnd, (long) (mTimeEnd - mWindow * velocityX * SLOW_FLING_FACTOR / getWidth()));
        }

        return true;
    }

    /**
     * Converts the pixel distance into seconds. A positive distanceX moves the window later. The
     * live flag flips when the end crosses live time, and listeners hear only about actual flips.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (mTimeLineSync) {

            // convert the dx to timestamp duration
            // mLastScrollLeftOver: The remainder of time duration from the last dx
            float scrollX = mLastScrollLeftOver + (mWindow * distanceX / getWidth());
            // For example, a 600-second window, a 1200-pixel width and a 3-pixel distance give 1.5
            // seconds. The end moves by 1, and 0.5 carries over to the next event.
            long tsDelta =  (long) scrollX;
            mLastScrollLeftOver = scrollX - tsDelta;

            mTimeEnd += tsDelta;

            boolean updatedIsLive = false;
            if (mTimeEnd > mLiveTs && !mIsLive) {
                mIsLive = true;
                updatedIsLive = true;
            } else if (mTimeEnd < mLiveTs && mIsLive) {
                mIsLive = false;
                updatedIsLive = true;
            }

            if (updatedIsLive) {
                for (TimeLineListener timeLineListener : mTimeLineListeners) {
                    timeLineListener.onIsLiveChanged(mIsLive);
                }
            }

            postTimeLine(false);

            return true;
        }
    }

    /**
     * Stores the starting edges that later pinch events are compared against, and clears the
     * window remainder.
     */
    @Override
    public void onPinchStarted(int left, int right) {
        mLeftPre = left;
        mRightPre = right;

        mScaleWindowLeftOver = 0;
    }

    @Override
    public void onPinchFinished() {
    }

    /**
     * Rescales so that the time under the previous right edge ends up under the new right edge. An
     * old span of 200 pixels and a new span of 400 give a scale of 0.5, so a 600-second window
     * becomes 300. Either stored edge being Integer.MIN_VALUE makes the caller's previous edges
     * the baseline.
     */
    @Override
    public void onPinchInX(int leftPre, int rightPre, int left, int right) {
        if (mLeftPre == Integer.MIN_VALUE || mRightPre == Integer.MIN_VALUE) {
            mLeftPre = leftPre;
            mRightPre = rightPre;
        }

        if (Math.abs(left - mLeftPre) >= PINCH_THRESHOLD || Math.abs(right - mRightPre) >= PINCH_THRESHOLD) {
            synchronized (mTimeLineSync) {
                float dxPre = mRightPre - mLeftPre;
                float dx = right - left;
                float scale = dxPre / dx;
                float rawWindow = scale * mWindow;
                long window = (long) (mScaleWindowLeftOver + rawWindow);
                mScaleWindowLeftOver = mScaleWindowLeftOver + rawWindow - window;

                int w = getWidth();
                // This is computed with the old window before mWindow changes, because the anchor
                // has to be found on the old scale.
                long timeAtRightPre = mTimeEnd - (w - mRightPre) * mWindow / w;

                // The remainder comes from the unclamped width, while the window itself is clamped
                // to between one minute and twelve hours.
                mWindow = Math.min(MAX_DURATION, Math.max(MIN_DURATION, window));
                mTimeEnd = timeAtRightPre + (w - right) * mWindow / w;

                postTimeLine(false);

                // The baseline only advances after a rescale, so small moves accumulate until one
                // of them passes the threshold.
                mLeftPre = left;
                mRightPre = right;
            }
        }
    }

    /**
     * Reloads the current range and notifies listeners, without changing the position or
     * redrawing.
     */
    @Override
    public void onSavedCurrentSession() {
        synchronized (mTimeLineSync) {
            long begin = mTimeEnd - mWindow;
            float interval = mWindow / (float) getWidth();

            TrendProvider.getInstance().loadMoreFileSessions(begin, mTimeEnd, interval);

            for (TimeLineListener timeLineListener : mTimeLineListeners) {
                timeLineListener.onNewTimeLine(begin, mTimeEnd, interval);
            }
        }
    }

    @Override
    public void onClickLiveButton(View view) {
        moveToLive();
    }

    /**
     * Jumps to live without animation, setting the right edge to now plus the dot radius in
     * seconds, and tells every listener it is live.
     */
    public void moveToLive() {
        synchronized (mTimeLineSync) {
            long timeDotRadious = (long) (mWindow * mDotRadious / getWidth());
            mTimeEnd = mLiveTs + timeDotRadious;
            mIsLive = true;

            for (TimeLineListener timeLineListener : mTimeLineListeners) {
                timeLineListener.onIsLiveChanged(mIsLive);
            }
            postTimeLine(true);
        }
    }

    /**
     * The sizes are taken from the exact height minus padding; with other height modes the
     * previous values are kept. For example, 100 pixels gives a time text of 45, a date text of
     * 50, a spacing of 7, a gap of 26 and a tick thickness of 1.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            int timelineHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            mTimeHeight = (int) (timelineHeight * TIME_LABEL_HEIGHT_PERCENT);
            mDateHeight = (int) (timelineHeight * DATE_LABEL_HEIGHT_PERCENT);
            mTickLabelSpacing = (int) (timelineHeight * TICK_LABEL_SPACING_PERCENT);
            mTickLabelMinGap = (int) (timelineHeight * TICK_LABEL_MIN_GAP_PERCENT);
            mTickThickness = Math.max(1, timelineHeight * TICK_THICKNESS_PERCENT);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * When the new locale differs from the one in the context's resources, the cached sample
     * bounds are cleared so onDraw measures them again.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Context context = getContext();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        if (!locale.equals(newConfig.locale)) {
            mBoundSecondFormat.setEmpty();
            mBoundMinuteFormat.setEmpty();
        }
        super.onConfigurationChanged(newConfig);
    }
}
