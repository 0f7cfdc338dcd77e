/*
 * Transparent view that reads raw touch events and reports them to a GestureCallback. onTouchEvent
 * first turns two-finger changes into onStart, onResize and onBoundsChanged calls, and maps down,
 * cancel and up to onEnd, onCancel and onStop. It then feeds the same event to a
 * GestureDetectorCompat, whose scroll and fling callbacks are forwarded too. Each callback is
 * skipped while no listener is set.
 */
package com.dalvono.android.ui.widget.timeline;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import timeline.GestureCallback;

public class TrendTouchOverlay extends View implements GestureDetector.OnGestureListener {
    /**
     * Built in the constructor with this view as its listener, so the detector's callbacks land on
     * the overrides below.
     */
    public GestureDetectorCompat gestureDetector;
    public GestureCallback listener;

    public TrendTouchOverlay(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setBackgroundColor(Color.TRANSPARENT);
        gestureDetector = new GestureDetectorCompat(context, this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes the detector report ACTION_DOWN as handled, so this view keeps
        // receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (listener != null) {
            listener.onFling(e1, e2, velocityX, velocityY);
        }
        // Returning false leaves processed false in onTouchEvent, so super.onTouchEvent also sees
        // the event; onScroll does the same.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (listener != null) {
            listener.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            // The pointer count still includes the lifting finger, so this
            // fires when a two-finger gesture drops to one.
            if ((event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) && (event.getPointerCount() == 2)) {
                listener.onStart();
            }
            // The count includes the new finger, so this fires when
            // the second finger lands. X values are sorted: fingers at 300 and 120 give
            // onResize(120, 300).
            if ((event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) && (event.getPointerCount() == 2)) {
                int x0 = (int) event.getX(0);
                int x1 = (int) event.getX(1);
                listener.onResize(Math.min(x0, x1), Math.max(x0, x1));
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onEnd();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ((listener != null) && (event.getPointerCount() == 2)) {
                    // Without batched history there is no earlier position to compare with, so
                    // that move event reports no bounds change.
                    if (event.getHistorySize() > 0) {
                        // Historical index 0 is the oldest sample batched into this move, so old
                        // bounds come before new: fingers going from 250 and 100 to 260 and 90
                        // give onBoundsChanged(100, 250, 90, 260).
                        int lx0 = (int) event.getHistoricalX(0, 0);
                        int lx1 = (int) event.getHistoricalX(1, 0);
                        int rx0 = (int) event.getX(0);
                        int rx1 = (int) event.getX(1);
                        listener.onBoundsChanged(Math.min(lx0, lx1), Math.max(lx0, lx1),
                                Math.min(rx0, rx1), Math.max(rx0, rx1));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStop();
                }
        }
        // The detector runs after the listener calls above, so for one event onStart, onResize or
        // onBoundsChanged reach the listener before any onScroll or onFling.
        boolean processed = gestureDetector.onTouchEvent(event);
        if (!processed) {
            processed = super.onTouchEvent(event);
        }
        return processed;
    }

    public void setTrendTouchEventListener(GestureCallback listener) {
        this.listener = listener;
    }
}
