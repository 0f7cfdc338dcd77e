/*
 * A FrameLayout that carries an integer order priority, starting at 0, so it can be sorted against
 * other Prioritized views. Lower priorities sort first.
 */
package com.dalvono.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.gauge.Prioritized;

/**
 * Implementation of FrameLayout that is simply {@link Prioritized}.
 */
public class PrioritizableFrameLayout extends FrameLayout implements Prioritized {

    public int orderPriority;

    public PrioritizableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getOrderPriority() {
        return orderPriority;
    }

    public void setOrderPriority(int orderPriority) {
        this.orderPriority = orderPriority;
    }

    @Override
    public int compareTo(Prioritized another) {
        // Orders by subtracting priorities: 3 against 5 gives -2, so the view with 3 sorts before
        // the one with 5.
        return this.orderPriority - ((Prioritized)another).getOrderPriority();
    }
}
