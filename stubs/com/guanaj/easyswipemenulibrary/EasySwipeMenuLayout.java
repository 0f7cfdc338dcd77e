// Stand-in for com.github.anzaizai:EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary, not served by
// the registry): a row whose children are stacked; a horizontal drag scrolls the row to uncover a menu
// of up to a third of its width and releases snap it open or closed. Only the members this app
// uses: the swipe switches and the library's static "open row" cache and scroller (kept under the
// short names the app's code reads: I = open view, J = its state, G = scroller).
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import interval.SwipeState;

public class EasySwipeMenuLayout extends FrameLayout {
    /** The row currently swiped open, if any (the library's view cache). */
    public static ViewGroup I;
    /** The state of that row (the library's state cache). */
    public static SwipeState J;

    public final Scroller G;
    private boolean canLeftSwipe = true;
    private boolean canRightSwipe = true;
    private float downX;
    private int startScroll;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        G = new Scroller(context);
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
    }

    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
    }

    /** Scrolls the row back closed. */
    public void resetStatus() {
        G.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
        if (I == this) {
            I = null;
            J = null;
        }
    }

    private int menuWidth() {
        return getWidth() / 3;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startScroll = getScrollX();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int limit = menuWidth();
        int target = (int) (startScroll + downX - event.getX());
        target = Math.max(canRightSwipe ? -limit : 0, Math.min(canLeftSwipe ? limit : 0, target));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(target, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int end = Math.abs(target) > limit / 2 ? Integer.signum(target) * limit : 0;
                G.startScroll(getScrollX(), 0, end - getScrollX(), 0);
                invalidate();
                if (end == 0) {
                    if (I == this) {
                        I = null;
                        J = null;
                    }
                } else {
                    if (I != null && I != this) I.scrollTo(0, 0);
                    I = this;
                    J = end > 0 ? SwipeState.LEFTOPEN : SwipeState.RIGHTOPEN;
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (G.computeScrollOffset()) {
            scrollTo(G.getCurrX(), G.getCurrY());
            invalidate();
        }
    }
}
