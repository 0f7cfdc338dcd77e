/*
 * Forces an ImageView to measure as a square whose side is the larger of the two sizes its parent
 * offers, whatever the measure modes were.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FixedScaledImageView extends ImageView {
	
    public FixedScaledImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
 
    public FixedScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public FixedScaledImageView(Context context) {
        super(context);
    }

    /**
     * Measures as a square with the larger of the given width and height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Modes are ignored, so a spec of size 0 still counts: for 200 wide and 120 high, d is 200
        // and both passed specs become EXACTLY 200.
        int d = Math.max(w,h);
        // EXACTLY in both directions makes the parent ImageView measuring take d as-is instead of
        // fitting the drawable.
        int measureSpec = MeasureSpec.makeMeasureSpec(d,MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec,measureSpec);
    }
}
