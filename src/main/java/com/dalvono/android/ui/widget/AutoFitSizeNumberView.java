package com.dalvono.android.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import app.gauge.GaugeView;

/**
 * A {@link GaugeView} that computes the text size as a function of the available width/height.
 */
public class AutoFitSizeNumberView extends GaugeView {

    /**
     * Shared by every instance and never cleared, so all views with the same content area reuse
     * one font size.
     */
    public static Map<Pair<Integer, Integer>, Integer> sizeCache = new HashMap<>();
    public final Rect sampleBounds = new Rect();

    public AutoFitSizeNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
            if (text != null) {
                // Find the font size that fits the available area; results are cached per size.
                int hpadding = getPaddingLeft() + getPaddingRight();
                int vpadding = getPaddingTop() + getPaddingBottom();
                // Padding is removed first and the result is clamped to at least 10 px, so a spec
                // smaller than its padding still gives the search a positive size.
                int width = Math.max(10, MeasureSpec.getSize(widthMeasureSpec) - hpadding);
                int height = Math.max(10, MeasureSpec.getSize(heightMeasureSpec) - vpadding);

                // The cache key is the content area after padding; e.g. a 200x80 spec with 8 px
                // padding on every side keys as (184, 64).
                Pair<Integer, Integer> dimensions = Pair.create(width, height);
                if (sizeCache.containsKey(dimensions)) {
                    paint.setTextSize(sizeCache.get(dimensions));
                    // Refresh sampleBounds so it matches the cached size, as it would after a fresh
                    // search.
                    paint.getTextBounds("888.88", 0, 6, sampleBounds);
                } else {
                    // Our goal is to set a font size such that the text bounds on a typical set frequent
                    // measurements fills the given size. We start with a possible size and work up/down based
                    // on the resulting text bounds.

                    int textSize = Math.min(width, height);
                    // The starting guess is the smaller side, e.g. 64 for a 184x64 area; the loops
                    // below then step by 1 px.
                    paint.setTextSize(textSize);
                    paint.getTextBounds("888.88", 0, 6, sampleBounds);

                    float textWidth = paint.measureText("888.88");
                    float desiredWidth = width;
                    int desiredHeight = height;

                    // Continue to step until we converge on a mapping of size to width/height or we overshoot.
                    if (desiredWidth > textWidth && desiredHeight > sampleBounds.height()) {
                        // in this case, we can probably increase the text size.
                        do {
                            // Grows until the sample no longer fits strictly inside both sides;
                            // the size that ends the loop is the one cached.
                            textSize++;
                            paint.setTextSize(textSize);
                            paint.getTextBounds("888.88", 0, 6, sampleBounds);
                        } while (desiredWidth > paint.measureText("888.88") && desiredHeight > sampleBounds.height());
                    } else if (desiredWidth < textWidth || desiredHeight < sampleBounds.height()) {
                        // in this case, we can probably decrease the text size.
                        do {
                            // Shrinks until the sample fits in both directions, stopping at the
                            // first size that fits.
                            textSize--;
                            paint.setTextSize(textSize);
                            paint.getTextBounds("888.88", 0, 6, sampleBounds);
                        } while (desiredWidth < paint.measureText("888.88") || desiredHeight < sampleBounds.height());
                    }

                    sizeCache.put(dimensions, textSize);
                }

                // Measured against the real text at the chosen size; the sample string only picks
                // the size.
                paint.getTextBounds(text, 0, text.length(), textBounds);
                // Keep the exact dimension and take the other one from the text bounds.
                // (from the sample's bounds, so a later value of other length or a "--" placeholder
                // still fits: setText only invalidates, it does not measure again)
                if (widthMode == MeasureSpec.EXACTLY)
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), sampleBounds.height());
                else
                    setMeasuredDimension(sampleBounds.width(), MeasureSpec.getSize(heightMeasureSpec));
            } else {
                // no text, fall back to the default measurement.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
