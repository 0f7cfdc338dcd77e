/*
 * A LinearLayout that drops every touch event involving more than one pointer before normal
 * dispatch, leaving single-finger handling unchanged.
 */
package com.dalvono.merlin.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class SinglePointTouchLinearLayout extends LinearLayout {

    public SinglePointTouchLinearLayout(Context aContext, AttributeSet attributeSet) {
        super(aContext, attributeSet, 0);
        Intrinsics.checkNotNullParameter(aContext, "context");
        new LinkedHashMap();
    }

    // Multi-pointer events are consumed here so children only see single-pointer touches
    @Override // android.view.ViewGroup, android.view.View
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A null event counts as zero pointers and goes to the normal dispatch; returning true
        // reports multi-pointer events as handled.
        if ((motionEvent != null ? motionEvent.getPointerCount() : 0) > 1) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
