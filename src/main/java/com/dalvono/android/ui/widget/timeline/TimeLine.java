/*
 * Draws a horizontal time axis for a window of windowDuration seconds ending at timeEnd, with tick
 * marks, time labels and a date label at each local midnight, and lets gestures scroll,
 * pinch-resize and fling that window. Gesture callbacks change timeEnd, windowDuration and isLive
 * under lock, then notifyTimeChanged invalidates the view and reports the window in milliseconds
 * to each TimeLineListener. ScrollAnimator and FlingAnimator step timeEnd in frames posted on the
 * view's Handler and set animating while they run. LiveUpdater moves the window back to liveTime
 * after idle. Live-state callbacks are sent only in LIVE_UPDATE mode, and other modes pass targets
 * through clampTime.
 */
package com.dalvono.android.ui.widget.timeline;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import app.chart.event.ChartEvent;
import timeline.GestureCallback;
import timeline.TimelineUpdater;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;

public class TimeLine extends View implements GestureCallback {
    /**
     * Horizontal fling speed in px/s that onFling must exceed, after halving the velocity, before
     * it starts a fling; equal to 120 dp.
     */
    public final float flingThreshold;
    public final DateFormat shortTimeFormat;

    /**
     * Scratch bounds overwritten by every text measurement in onDraw and drawTick; only the most
     * recent measurement is valid.
     */
    public final Rect tempBounds = new Rect();
    /**
     * Cached bounds of a sample label in each time format; drawTick takes label height and spacing
     * from these, and an empty rect makes onDraw measure again.
     */
    public final Rect longTimeBounds = new Rect();
    public final Rect shortTimeBounds = new Rect();

    /**
     * Carries every animator frame and delayed callback; onDetachedFromWindow clears all of them
     * at once.
     */
    public final Handler handler = new Handler();

    /**
     * Guards timeEnd, windowDuration and isLive between gesture callbacks, animator frames and
     * onDraw.
     */
    public final Object lock = new Object();

    public final HashSet<TimeLineListener> listeners = new HashSet<>();

    public final ScrollAnimator scrollAnimator;

    public final FlingAnimator flingAnimator;

    public final LiveUpdater liveUpdater;

    public final Paint tickPaint;

    public final TextPaint textPaint;

    /**
     * Gap kept to the right of live time, turned into seconds as windowDuration * liveOffsetPx /
     * width; with a 600 s window, 1000 px width and 10 px offset that is 6 s.
     */
    public final float liveOffsetPx;
    /**
     * notifyWindowChanged reports layout only when redrawCountdown is zero or below, then resets
     * it to redrawInterval; other calls lower it by 2.
     */
    public int redrawInterval = 2;
    public int redrawCountdown = 2;

    public boolean pinchEnabled = true;
    public boolean scrollEnabled = true;
    public boolean flingEnabled = true;

    /**
     * Bounds in the same seconds as timeEnd; clampTime applies them only while restrictX is true.
     */
    public boolean restrictX = false;
    public long leftBound = Long.MIN_VALUE;
    public long rightBound = Long.MAX_VALUE;

    /**
     * timeEnd, liveTime and windowDuration are all in seconds; listeners receive them multiplied
     * by 1000.
     */
    public boolean isLive;
    public long liveTime;
    public long timeEnd;
    public long windowDuration;
    public int timeTextSize;
    public int dateTextSize;
    public int textPaddingStart;
    public int textPaddingEnd;
    public float tickStrokeWidth;
    /**
     * Sub-second remainders carried between gesture events so that many small moves still add up
     * instead of each truncating to zero.
     */
    public float scrollFraction;
    public float flingFraction;
    /**
     * Last pinch coordinates; Integer.MIN_VALUE in either one means unset, and onBoundsChanged
     * then seeds them from the event.
     */
    public int lastX;
    public int lastY;

    /**
     * dragging makes the running animator stop on its next frame; the saved fields hold the
     * snapshot taken in onEnd and restored by onCancel.
     */
    public boolean dragging;
    public boolean animating;
    public long savedWindowDuration;
    public long savedTimeEnd;
    public boolean savedIsLive;

    static {
        // (an R8 class-initialisation call of an unknown library class stood here)
    }

    public TimeLine(Context context, AttributeSet set) {
        super(context, set, 0);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // All three durations are read in seconds: 600 s initial, 345600 s (four days) maximum and
        // 600 s minimum by default.
        TypedArray array = context.getTheme().obtainStyledAttributes(set, com.dalvono.merlin.consumer.R.styleable.TimeLine, 0, 0);
        long initialWindowDuration;
        try {
            initialWindowDuration = array.getInt(com.dalvono.merlin.consumer.R.styleable.TimeLine_timelineInitialWindowDuration, 600);
            maxWindowDuration = array.getInt(com.dalvono.merlin.consumer.R.styleable.TimeLine_timelineMaxWindowDuration, 345600);
            minWindowDuration = array.getInt(com.dalvono.merlin.consumer.R.styleable.TimeLine_timelineMinWindowDuration, 600);
        } finally {
            // Recycled in finally so the TypedArray is returned even when a read throws.
            array.recycle();
        }
        // A 5 dp live offset and a 120 dp/s fling threshold, converted to pixels.
        liveOffsetPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, displayMetrics);
        flingThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0F, displayMetrics);
        // The medium date format labels midnights, the short time format labels ticks of a minute
        // or more, and the medium time format labels ticks under a minute.
        dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        longTimeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
        shortTimeFormat = SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM);
        calendar = Calendar.getInstance();
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(ContextCompat.getColor(context, com.dalvono.merlin.consumer.R.color.timeline_tick));
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, com.dalvono.merlin.consumer.R.color.timeline_text));
        // The view starts live, and timeEnd stays 0 until something sets it.
        isLive = true;
        windowDuration = initialWindowDuration;
        // Each animator keeps a reference back to this view and works on its fields directly.
        scrollAnimator = new ScrollAnimator(this);
        flingAnimator = new FlingAnimator(this);
        liveUpdater = new LiveUpdater(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The posted updater stays pending only while attached, because detaching removes every
        // callback.
        this.handler.post(new TimelineUpdater(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a locale change clears the cached label sizes, since the formats' output width can
        // change with it.
        if (!getResources().getConfiguration().locale.equals(newConfig.locale)) {
            this.shortTimeBounds.setEmpty();
            this.longTimeBounds.setEmpty();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message, which stops both animators and
        // any scheduled live snap.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int tickSeconds;
        int labelTickSeconds;
        int offsetMillis;
        // The whole frame is computed under lock so that a gesture cannot change the window
        // halfway through drawing it.
        synchronized (this.lock) {
            int height = getHeight();
            // Tick spacing is chosen from half the window; a 600 s window gives half 300, which
            // fails "< 300" and passes "< 900", so ticks come every 300 s and labels every 900 s.
            int durationSecondsHalf = (int) (this.windowDuration / 2);
            if (durationSecondsHalf < 30) {
                tickSeconds = 15;
                labelTickSeconds = 30;
            } else if (durationSecondsHalf < 60) {
                tickSeconds = 30;
                labelTickSeconds = 60;
            } else if (durationSecondsHalf < 5 * 60) {
                tickSeconds = 60;
                labelTickSeconds = 5 * 60;
            } else if (durationSecondsHalf < 15 * 60) {
                tickSeconds = 5 * 60;
                labelTickSeconds = 15 * 60;
            } else if (durationSecondsHalf < 30 * 60) {
                tickSeconds = 15 * 60;
                labelTickSeconds = 30 * 60;
            } else if (durationSecondsHalf < 60 * 60) {
                tickSeconds = 30 * 60;
                labelTickSeconds = 60 * 60;
            } else if (durationSecondsHalf < 3 * 60 * 60) {
                tickSeconds = 60 * 60;
                labelTickSeconds = 3 * 60 * 60;
            } else if (durationSecondsHalf < 6 * 60 * 60) {
                tickSeconds = 3 * 60 * 60;
                labelTickSeconds = 6 * 60 * 60;
            } else if (durationSecondsHalf < 12 * 60 * 60) {
                tickSeconds = 6 * 60 * 60;
                labelTickSeconds = 12 * 60 * 60;
            } else {
                tickSeconds = 12 * 60 * 60;
                labelTickSeconds = 24 * 60 * 60;
            }

            Calendar calendar = this.calendar;

            // Both sample labels are measured at one fixed date, so their cached sizes don't vary
            // with the current time.
            if (this.shortTimeBounds.isEmpty() || this.longTimeBounds.isEmpty()) {
                calendar.set(2000, 1, 1, 0, 0, 0);

                this.textPaint.setTextSize(this.timeTextSize);
                String shortText = this.shortTimeFormat.format(calendar.getTime());
                String longText = this.longTimeFormat.format(calendar.getTime());
                this.textPaint.getTextBounds(shortText, 0, shortText.length(), this.shortTimeBounds);
                this.textPaint.getTextBounds(longText, 0, longText.length(), this.longTimeBounds);
            }

            // Starts at the left edge of the window, in milliseconds.
            calendar.setTimeInMillis((this.timeEnd - this.windowDuration) * 1000);

            // Move the calendar forward to the first tick boundary inside the window
            switch (tickSeconds) {
                case 15:
                    // Always moves forward to the next boundary: 12:00:07 gives 15 - 7 = 8 s,
                    // landing at 12:00:15, while 12:00:00 gives a full 15 s step.
                    offsetMillis = (15 - calendar.get(Calendar.SECOND) % 15) * 1000;
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + offsetMillis);
                    break;
                case 30:
                    offsetMillis = (30 - calendar.get(Calendar.SECOND) % 30) * 1000;
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + offsetMillis);
                    break;
                case 60:
                    // Minute ticks truncate to the minute and then add one minute.
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + 60000L);
                    break;
                case 300:
                    offsetMillis = (5 - calendar.get(Calendar.MINUTE) % 5) * 60 * 1000;
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + offsetMillis);
                    break;
                case 900:
                    offsetMillis = (15 - calendar.get(Calendar.MINUTE) % 15) * 60 * 1000;
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + offsetMillis);
                    break;
                case 1800:
                    offsetMillis = (30 - calendar.get(Calendar.MINUTE) % 30) * 60 * 1000;
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + offsetMillis);
                    break;
                case 3600:
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + 3600000L);
                    break;
                case 10800:
                    // Uses the 12-hour HOUR field; at 10:20 the offset is (3 - 10 % 3) = 2 h, and
                    // after zeroing the minutes the first tick lands at 12:00.
                    offsetMillis = (3 - calendar.get(Calendar.HOUR) % 3) * 3600 * 1000;
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + offsetMillis);
                    break;
                case 21600:
                    offsetMillis = (6 - calendar.get(Calendar.HOUR) % 6) * 3600 * 1000;
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + offsetMillis);
                    break;
                case 43200:
                    offsetMillis = (12 - calendar.get(Calendar.HOUR) % 12) * 3600 * 1000;
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + offsetMillis);
                    break;
                default:
                    break;
            }

            boolean dateLineDrawn = false;
            // How many ticks span the window; drawTick multiplies it by a label width to decide
            // whether every tick can carry a label.
            float ticksPerWindow = (float) this.windowDuration / tickSeconds;
            int tickMillis = tickSeconds * 1000;
            int labelTickMillis = labelTickSeconds * 1000;
            long startTimeMillis = calendar.getTimeInMillis();
            // Runs one tick past the right edge so that the boundary at or just after timeEnd is
            // still drawn.
            long endMillis = this.timeEnd * 1000 + (long) tickMillis;
            tickPaint.setStrokeWidth(tickStrokeWidth);
            textPaint.setTextSize((float) this.timeTextSize);
            for (long t = startTimeMillis; t < endMillis; t += tickMillis) {
                // drawTick is called before the OR so it runs for every tick; once any tick
                // reports a date label near the left edge the flag stays true.
                dateLineDrawn = drawTick(canvas, t, tickMillis, labelTickMillis, ticksPerWindow) || dateLineDrawn;
            }

            // When no midnight label sits near the left edge, the date is drawn at the left
            // padding instead, taken from the last millisecond before the first tick, which lies
            // inside the window.
            if (!dateLineDrawn) {
                calendar.setTimeInMillis(startTimeMillis - 1);
                String dateLabel = this.dateFormat.format(calendar.getTime());
                this.textPaint.setTextSize((float) this.dateTextSize);
                this.textPaint.getTextBounds(dateLabel, 0, dateLabel.length(), this.tempBounds);
                // Uses the same baseline at 90% of the height as the midnight labels in drawTick.
                canvas.drawText(dateLabel, (float) this.textPaddingStart, 0.9f * ((float) height), this.textPaint);
            }

        }
        super.onDraw(canvas);
    }

    /**
     * Draws the tick for time t (ms) and returns true only when it drew a midnight date label
     * starting within textPaddingEnd plus the label width from the left edge, where onDraw's
     * fallback date would overlap it.
     */
    public final boolean drawTick(Canvas canvas, long t, int tickSpanMillis, int labelTickMillis, float ticksPerWindow) {
        boolean dateLabelDrawn;
        DateFormat format;
        String label;
        Rect labelBounds;
        Calendar calendar = this.calendar;
        calendar.setTimeInMillis(t);
        if (tickSpanMillis < ONE_MINUTE) {
            format = this.shortTimeFormat;
        } else {
            format = this.longTimeFormat;
        }
        label = format.format(calendar.getTime());
        if (tickSpanMillis < ONE_MINUTE) {
            labelBounds = this.shortTimeBounds;
        } else {
            labelBounds = this.longTimeBounds;
        }
        float width = (float) getWidth();
        float height = (float) getHeight();
        // Maps seconds-before-end linearly to pixels: width 1000, window 600 s and t 150 s before
        // timeEnd give x = 1000 - 250 = 750.
        float x = width - ((((float) ((this.timeEnd - (t / 1000)))) * width) / ((float) this.windowDuration));

        // Only ticks at exactly local 00:00:00 get the date line and date label.
        if (calendar.get(Calendar.HOUR_OF_DAY) != 0 || calendar.get(Calendar.MINUTE) != 0 || calendar.get(Calendar.SECOND) != 0) {
            dateLabelDrawn = false;
        } else {
            canvas.drawLine(x, 0.0f, x, 0.9f * height, this.tickPaint);
            String dateLabel = this.dateFormat.format(calendar.getTime());
            this.textPaint.setTextSize((float) this.dateTextSize);
            this.textPaint.getTextBounds(dateLabel, 0, dateLabel.length(), this.tempBounds);
            float f = 0.9f * height;
            float dateX = ((float) this.textPaddingStart) + x;
            canvas.drawText(dateLabel, dateX, f, this.textPaint);
            dateLabelDrawn = dateX < ((float) (this.textPaddingEnd + this.tempBounds.width()));
            // Restores the time text size, since the label measured next uses it.
            this.textPaint.setTextSize((float) this.timeTextSize);
        }
        this.textPaint.getTextBounds(label, 0, label.length(), this.tempBounds);
        // If a label plus both paddings, repeated once per tick, is wider than the view, only
        // every labelTickMillis tick is labelled; 80 + 7 + 26 = 113 px times 10 ticks is 1130 >
        // 1000, so labels thin out.
        if (((float) ((labelBounds.width() + this.textPaddingStart) + this.textPaddingEnd)) * ticksPerWindow > width) {
            // Both t and labelTickMillis are milliseconds.
            if ((t + calendar.getTimeZone().getOffset(t)) % ((long) labelTickMillis) == 0) {
                // The label is right-aligned to end textPaddingStart left of its tick, beside a
                // tick 1.2 label-heights tall; unlabelled ticks get half a label height.
                canvas.drawText(label, (x - ((float) this.tempBounds.width())) - ((float) this.textPaddingStart), (float) labelBounds.height(), this.textPaint);
                canvas.drawLine(x, 0.0f, x, ((float) labelBounds.height()) * 1.2f, this.tickPaint);
                return dateLabelDrawn;
            }
            canvas.drawLine(x, 0.0f, x, ((float) labelBounds.height()) * 0.5f, this.tickPaint);
            return dateLabelDrawn;
        }

        // Every label fits, so each tick gets a tall line and its own label.
        canvas.drawLine(x, 0.0f, x, 1.2f * ((float) labelBounds.height()), this.tickPaint);
        canvas.drawText(label, (x - ((float) this.tempBounds.width())) - ((float) this.textPaddingStart), (float) labelBounds.height(), this.textPaint);
        return dateLabelDrawn;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are derived only for an exact height; otherwise
        // they keep earlier values, zero at first. A 100 px height gives 45 px text, paddings of 7
        // and 26 px, and a 1 px stroke.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            float height = (float) ((MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()) - getPaddingBottom());
            this.dateTextSize = (int) (0.45f * height);
            this.timeTextSize = this.dateTextSize;
            this.textPaddingStart = (int) (0.079f * height);
            this.textPaddingEnd = (int) (0.263f * height);
            this.tickStrokeWidth = Math.max(1.0f, 0.01f * height);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Limits in seconds for the window length reached by pinching.
     */
    public final long maxWindowDuration;
    public final long minWindowDuration;

    public final DateFormat longTimeFormat;

    public final Calendar calendar;
    public final DateFormat dateFormat;
    /**
     * Milliseconds, compared with the tick span to choose the short or long time format.
     */
    private final static int ONE_MINUTE = 60 * 1000;
    public TimeLineMode mode = TimeLineMode.LIVE_UPDATE;

    // Resizing handler
    @Override
    public void onBoundsChanged(int px, int py, int cx, int cy) {
        if (!pinchEnabled) {
            return;
        }

        // The first event after onResize has no anchor yet, so it starts from the event's own
        // previous coordinates.
        if (lastX == Integer.MIN_VALUE || lastY == Integer.MIN_VALUE) {
            lastX = px;
            lastY = py;
        }

        int dx = Math.abs(cx - lastX);
        int dy = Math.abs(cy - lastY);
        // Moves under 3 px on both axes are ignored, and lastX/lastY advance only when a change is
        // applied, so small moves accumulate until they pass the threshold.
        if (dx >= 3 || dy >= 3) {
            synchronized (lock) {
                // Scales the window by the ratio of the old span (lastY - lastX) to the new span
                // (cy - cx); with an old span of 200, a new span of 400 and a 600 s window the
                // result is 300 s.
                float windowDelta = (float) (lastY - lastX) / (cy - cx) * windowDuration;
                // The integer part becomes the new duration and the fraction carries over in
                // flingFraction to the next event.
                long dw = (long) (flingFraction + windowDelta);
                flingFraction = flingFraction + windowDelta - dw;
                int width = getWidth();
                // Time currently under pixel lastY; after rescaling it is placed under pixel cx,
                // so that point stays fixed under the gesture.
                long newEndTime = timeEnd - ((width - lastY) * windowDuration / width);
                windowDuration = Math.min(maxWindowDuration, Math.max(minWindowDuration, dw));
                if (restrictX) {
                    // With restrictX the window cannot exceed the bound span, but never drops
                    // below minWindowDuration.
                    windowDuration = Math.min(windowDuration, Math.max(rightBound - leftBound, minWindowDuration));
                }
                timeEnd = clampTime(newEndTime + ((width - cx) * windowDuration / width));
                notifyTimeChanged();
            }
            lastX = cx;
            lastY = cy;
        }
    }

    //Chart dragging handlers
    @Override
    public void onStop() {
        // animateTo compares timeEnd with liveTime and either snaps the window to live or leaves
        // it, marking it not live.
        dragging = false;
        scrollAnimator.animateTo(timeEnd);
        handler.postDelayed(new ChartEvent(this, 5), 200L);
        // Returns to live after 30 s of idle unless a new gesture begins first, since onEnd
        // removes this callback.
        handler.postDelayed(liveUpdater, 30000L);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResize(int px, int py) {
        // Sets the pinch anchor and drops any fractional carry left from an earlier pinch.
        if (pinchEnabled) {
            this.lastX = px;
            this.lastY = py;
            this.flingFraction = 0.0f;
        }
    }

    @Override
    public void onEnd() {
        // Snapshots the window for onCancel and cancels the pending live snap; setting dragging
        // also makes a running animator stop on its next frame.
        scrollFraction = 0f;
        dragging = true;
        synchronized (lock) {
            savedWindowDuration = windowDuration;
            savedTimeEnd = timeEnd;
            savedIsLive = isLive;
        }
        handler.removeCallbacks(liveUpdater);
    }

    /**
     * Synchronized on the view, not on lock. A new listener at once gets the live state
     * (LIVE_UPDATE only) and the range, and redrawCountdown = 0 makes the layout report go out
     * right away to every listener.
     */
    public synchronized void addListener(TimeLineListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (mode == TimeLineMode.LIVE_UPDATE) {
                listener.onLiveChanged(isLive);
            }
            listener.onWindowRange(1000 * (timeEnd - windowDuration), timeEnd * 1000);
            redrawCountdown = 0;
            notifyWindowChanged();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!flingEnabled) {
            return true;
        }
        // The target shift is window * velocity / width seconds on the halved speed: window 600 s,
        // width 1000 and velocity 2000 px/s become 1000 px/s, a 600 s shift, earlier for positive
        // velocity.
        velocityX = velocityX * 0.5F;
        if (Math.abs(velocityX) > flingThreshold) {
            long timeEnd = clampTime((long) (this.timeEnd - ((windowDuration * velocityX) / getWidth())));
            FlingAnimator animator = this.flingAnimator;
            long startTime = this.timeEnd;
            TimeLine timeLine = animator.timeLine;
            // Starts FlingAnimator inline: its first eased frame moves sin(π/60), about 5% of the
            // distance, at once.
            timeLine.animating = true;
            timeLine.handler.removeCallbacks(animator);
            animator.frameIndex = 1;
            animator.startTime = startTime;
            animator.endTime = timeEnd;
            // moveToTime returns true when the scroll animator took over, and then no fling frames
            // are posted.
            if (!animator.timeLine.moveToTime((long) (Math.sin(1 * 0.5F * 3.141592653589793d / 30.0d) * (timeEnd - startTime) + startTime), false)) {
                animator.timeLine.handler.postDelayed(animator, 16L);
            }
        }
        return true;
    }

    @Override
    public void onCancel() {
        dragging = false;
        synchronized (lock) {
            // Restores the snapshot from onEnd and animates back to the saved end.
            windowDuration = savedWindowDuration;
            isLive = savedIsLive;
            if (mode == TimeLineMode.LIVE_UPDATE) {
                for (TimeLineListener l : listeners) {
                    l.onLiveChanged(isLive);
                }
            }
            timeEnd = savedTimeEnd;
            scrollAnimator.animateTo(savedTimeEnd);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        if (!scrollEnabled) {
            return true;
        }
        synchronized (lock) {
            // Seconds moved equal pixels times seconds per pixel plus the carried fraction; 5 px
            // with a 600 s window on 1000 px moves 3 s.
            float duration = windowDuration * distanceX / getWidth() + scrollFraction;
            long intDuration = (long) duration;
            scrollFraction = duration - intDuration;
            timeEnd += intDuration;
            timeEnd = clampTime(timeEnd);
            boolean notifyListeners = false;
            // Crossing liveTime in either direction flips the live state; landing exactly on
            // liveTime leaves it unchanged.
            if (timeEnd > liveTime && !isLive) {
                isLive = true;
                notifyListeners = true;
            } else if (timeEnd < liveTime && isLive) {
                isLive = false;
                notifyListeners = true;
            }
            if (notifyListeners && mode == TimeLineMode.LIVE_UPDATE) {
                for (TimeLineListener l : listeners) {
                    l.onLiveChanged(isLive);
                }
            }
            notifyTimeChanged();
        }

        return true;
    }

    public long getLeftBound() {
        return leftBound;
    }

    public long getRightBound() {
        return rightBound;
    }

    public long getWindowDuration() {
        return windowDuration;
    }

    public long clampTime(long time) {
        // Keeps the end within [leftBound + windowDuration, rightBound] so the window start never
        // falls before leftBound; with bounds 1000 and 5000 and a 600 s window, 1200 becomes 1600.
        // When the bounds are narrower than the window, the lower limit wins.
        return restrictX ? Math.max(leftBound + windowDuration, Math.min(rightBound, time)) : time;
    }

    public final void notifyTimeChanged() {
        // postInvalidate can be called from any thread; listeners then get the window in
        // milliseconds.
        postInvalidate();
        long start = 1000 * (timeEnd - windowDuration);
        for (TimeLineListener listener : listeners) {
            listener.onWindowRange(start, 1000 * timeEnd);
        }
    }

    public synchronized void removeListener(TimeLineListener listener) {
        listeners.remove(listener);
    }

    public final void notifyWindowChanged() {
        if (redrawCountdown <= 0) {
            // In live LIVE_UPDATE mode the reported live time is pushed right by the live offset
            // converted to seconds.
            long offsetTime = (isLive && mode == TimeLineMode.LIVE_UPDATE) ? (long) ((windowDuration * this.liveOffsetPx) / getWidth()) : 0;
            redrawCountdown = redrawInterval;
            long liveTimeMs = (offsetTime + liveTime) * 1000;
            long startMillis = 1000 * (timeEnd - windowDuration);
            long endMillis = 1000 * timeEnd;
            int width = getWidth();
            // Nothing is reported when either end is exactly 0 ms.
            if (startMillis != 0 && endMillis != 0) {
                for (TimeLineListener l : listeners) {
                    l.onWindowLayout(liveTimeMs, startMillis, endMillis, width);
                }
                return;
            }
            return;
        }
        redrawCountdown -= 2;
    }

    /**
     * Returns true when ScrollAnimator took over the move, which tells FlingAnimator to stop
     * scheduling frames.
     */
    public boolean moveToTime(long newTimeEndSecs, boolean force) {
        if (mode != TimeLineMode.LIVE_UPDATE) {
            newTimeEndSecs = clampTime(newTimeEndSecs);
        }

        synchronized (lock) {
            if (timeEnd != newTimeEndSecs || force) {

                boolean animated = false;
                // A target before live (with liveTime larger than the window) ends live mode; it
                // jumps directly unless the window start would be negative, in which case the
                // animator eases it back to start at 0.
                if (newTimeEndSecs < liveTime && windowDuration + 0 < liveTime) {
                    isLive = false;
                    if (newTimeEndSecs - windowDuration < 0) {
                        scrollAnimator.animateTo(newTimeEndSecs);
                        animated = true;
                    } else {
                        timeEnd = newTimeEndSecs;
                    }
                } else {
                    // At or after live time the animator starts from the target and eases to
                    // liveTime plus the live offset.
                    scrollAnimator.animateTo(newTimeEndSecs);
                    animated = true;
                }

                // Listeners hear the live state on every applied move, even when it did not
                // change.
                if (mode == TimeLineMode.LIVE_UPDATE) {
                    for (TimeLineListener l : listeners) {
                        l.onLiveChanged(isLive);
                    }
                }

                notifyTimeChanged();
                return animated;
            }
        }
        return false;
    }

    public final void updateRedrawInterval() {
        synchronized (lock) {
            int width = getWidth();
            // One report per rounded seconds-per-pixel calls, at least 2: a 3600 s window on 1000
            // px gives 3.6, rounded to 4; zero width falls back to 2.
            int currentInt = width > 0 ? Math.round(((float) this.windowDuration) / ((float) width)) : 2;
            redrawInterval = currentInt >= 2 ? currentInt : 2;
            redrawCountdown = 0;
            // The interval is reset either way, but layout is reported now only when no gesture or
            // animation is in progress.
            if (!dragging && !animating) {
                notifyWindowChanged();
            }
        }
    }

    public void setAllowFling(boolean allowFling) {
        this.flingEnabled = allowFling;
    }

    public void setAllowPinch(boolean allowPinch) {
        this.pinchEnabled = allowPinch;
    }

    public void setAllowScroll(boolean allowScroll) {
        this.scrollEnabled = allowScroll;
    }

    public void setRestrictX(boolean restrictX) {
        this.restrictX = restrictX;
    }

    public void setLeftBound(long leftBound) {
        this.leftBound = leftBound;
    }

    public void setRightBound(long rightBound) {
        this.rightBound = rightBound;
    }

    public void setTimeEnd(long timeEnd) {
        synchronized (lock) {
            // Only modes other than LIVE_UPDATE clamp here; listeners are notified only when the
            // value actually changes.
            if (mode != TimeLineMode.LIVE_UPDATE) {
                timeEnd = clampTime(timeEnd);
            }
            if (this.timeEnd != timeEnd) {
                this.timeEnd = timeEnd;
                notifyTimeChanged();
            }
        }
    }

    public void setTimeLineMode(TimeLineMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
        }
    }

    public void setWindowDuration(long windowDuration) {
        // Applied as given, without the min/max limits, lock, redraw or notification.
        this.windowDuration = windowDuration;
    }

    public void setisLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * All times are epoch milliseconds. onWindowRange follows every change, onWindowLayout is
     * throttled by redrawCountdown, and onLiveChanged is sent only in LIVE_UPDATE mode.
     */
    public interface TimeLineListener {
        void onWindowLayout(long liveTimeMs, long windowStartTimeMs, long windowEndTimeMs, int widthPx);

        void onWindowRange(long windowStartTimeMs, long windowEndTimeMs);

        void onLiveChanged(boolean live);
    }

    /**
     * LIVE_UPDATE enables live-state callbacks and the live offset and skips clampTime in
     * moveToTime and setTimeEnd; FIXED_WINDOW clamps there.
     */
    public enum TimeLineMode {
        LIVE_UPDATE,
        FIXED_WINDOW
    }


    /**
     * Eases timeEnd from startTime to endTime over 30 frames about 16 ms apart, with fraction
     * sin(frame·π/60); onFling sets the fields and runs frame 1.
     */
    public static class FlingAnimator implements Runnable {
        public final TimeLine timeLine;
        public long startTime;
        public long endTime;
        public int frameIndex;

        public FlingAnimator(TimeLine timeLine) {
            this.timeLine = timeLine;
        }

        @Override
        public void run() {
            // A new drag cancels the fling without reaching endTime.
            if (this.timeLine.dragging) {
                this.timeLine.animating = false;
                return;
            }
            this.frameIndex++;
            if (this.frameIndex < 30) {
                // Stops early when moveToTime hands the move to ScrollAnimator; otherwise posts
                // the next frame. Frame 29 reaches sin(29π/60), about 99.9% of the distance.
                if (!this.timeLine.moveToTime((long) (Math.sin(this.frameIndex * 0.5f * 3.141592653589793d / 30.0d) * ((double) (this.endTime - this.startTime)) + ((double) this.startTime)), false)) {
                    this.timeLine.handler.postDelayed(this, 16);
                    return;
                }
                return;
            }
            this.timeLine.animating = false;
            // The last frame lands exactly on endTime, which can itself start a scroll animation.
            this.timeLine.moveToTime(this.endTime, false);
            timeLine.updateRedrawInterval();
        }


    }

    public static class LiveUpdater implements Runnable {
        public final TimeLine timeLine;

        public LiveUpdater(TimeLine timeLine) {
            this.timeLine = timeLine;
        }

        @Override
        public void run() {
            // Snaps only a non-live LIVE_UPDATE timeline that has no gesture or animation in
            // progress.
            if (!this.timeLine.isLive && this.timeLine.mode == TimeLineMode.LIVE_UPDATE && this.timeLine.mode == TimeLineMode.LIVE_UPDATE && !this.timeLine.dragging && !this.timeLine.animating) {
                synchronized (this.timeLine.lock) {
                    // Puts liveTime plus the live offset at the right edge.
                    this.timeLine.timeEnd = this.timeLine.liveTime + ((long) ((this.timeLine.windowDuration * this.timeLine.liveOffsetPx) / ((float) this.timeLine.getWidth())));
                    this.timeLine.isLive = true;
                    for (TimeLineListener listener : this.timeLine.listeners) {
                        listener.onLiveChanged(this.timeLine.isLive);
                    }
                    this.timeLine.notifyTimeChanged();
                    this.timeLine.updateRedrawInterval();
                }
            }
        }
    }

    public static class ScrollAnimator implements Runnable {
        public final TimeLine timeLine;
        public long endTime;
        public long startTime;
        public int frameIndex;

        public ScrollAnimator(TimeLine timeLine) {
            this.timeLine = timeLine;
        }

        /**
         * Chooses the animation from the target's position relative to liveTime, sets timeEnd to
         * the target at once, then posts 20 ms frames.
         */
        public void animateTo(long timeEnd) {
            long offsetTime = (long) ((this.timeLine.windowDuration * this.timeLine.liveOffsetPx) / ((float) this.timeLine.getWidth()));
            if (timeEnd < this.timeLine.liveTime && this.timeLine.windowDuration + 0 < this.timeLine.liveTime) {
                // A window that would start before 0 animates its end to windowDuration so that it
                // starts at 0; otherwise timeEnd is left as it is and only a redraw and
                // notification happen.
                if (timeEnd - this.timeLine.windowDuration < 0) {
                    this.timeLine.animating = true;
                    this.timeLine.handler.removeCallbacks(this);
                    this.frameIndex = 1;
                    this.startTime = timeEnd;
                    this.endTime = this.timeLine.windowDuration + 0;
                    this.timeLine.setTimeEnd(timeEnd);
                    this.timeLine.handler.postDelayed(this, 20);
                } else {
                    this.timeLine.animating = false;
                    this.timeLine.notifyTimeChanged();
                }
                if (this.timeLine.isLive) {
                    this.timeLine.isLive = false;
                    if (this.timeLine.mode == TimeLineMode.LIVE_UPDATE) {
                        for (TimeLineListener listener : this.timeLine.listeners) {
                            listener.onLiveChanged(false);
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            // At or after live the animation runs from the target to liveTime plus the live
            // offset, and the timeline becomes live.
            this.timeLine.animating = true;
            this.timeLine.handler.removeCallbacks(this);
            this.frameIndex = 1;
            this.startTime = timeEnd;
            this.endTime = this.timeLine.liveTime + offsetTime;
            this.timeLine.setTimeEnd(timeEnd);
            this.timeLine.handler.postDelayed(this, 20);
            if (!this.timeLine.isLive) {
                this.timeLine.isLive = true;
                if (this.timeLine.mode == TimeLineMode.LIVE_UPDATE) {
                    for (TimeLineListener listener : this.timeLine.listeners) {
                        listener.onLiveChanged(true);
                    }
                }
            }
        }

        @Override
        public void run() {
            if (this.timeLine.dragging) {
                this.timeLine.animating = false;
                return;
            }
            this.frameIndex ++;
            // Linear steps 1/15 apart: start 1000, end 1150, frame 5 gives 1000 + 150 * 5 / 15 =
            // 1050; frame 15, about 280 ms after the first posted frame, sets endTime exactly.
            if (this.frameIndex < 15) {
                this.timeLine.setTimeEnd(this.startTime + (((this.endTime - this.startTime) * this.frameIndex) / 15));
                this.timeLine.handler.postDelayed(this, 20);
                return;
            }
            this.timeLine.animating = false;
            this.timeLine.setTimeEnd(this.endTime);
            // Recomputes the throttle for the final window and, since animating is now false,
            // reports the layout.
            timeLine.updateRedrawInterval();
            if (this.timeLine.mode == TimeLineMode.LIVE_UPDATE) {
                for (TimeLineListener listener : this.timeLine.listeners) {
                    listener.onLiveChanged(this.timeLine.isLive);
                }
            }
        }

    }
}
