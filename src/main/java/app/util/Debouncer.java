/*
 * Coalesces redraw requests for one view: each schedule() cancels the pending post and posts one
 * invalidate 100 ms later, so only the last call in a burst redraws.
 */
package app.util;

import android.view.View;

public final class Debouncer {

    public final View view;

    public final long delayMillis;

    public Runnable action;

    public Debouncer(View view) {
        this.view = view;
        this.delayMillis = 100;
    }

    public final void schedule() {
        View view = this.view;
        view.removeCallbacks(this.action);
        long delayMillis = this.delayMillis;
        // The Runnable is created once and reused, so removeCallbacks on later calls finds the
        // exact instance already posted.
        if (this.action == null) {
            this.action = view::invalidate; // the merged lambda r_2(view, 4): invalidate the view
        }
        view.postDelayed(this.action, delayMillis);
    }
}
