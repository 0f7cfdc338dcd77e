/*
 * Draws a vertical level bar whose lower part is filled up to currentValue within the range
 * minValue to maxValue. The range is cut into intervalCount equal intervals held in the intervals
 * map. updateCurrentInterval turns currentValue into currentInterval, the number of intervals
 * counted as filled from the bottom. onDraw shows those intervals as separate blocks with divider
 * strips when a divider height is set and there is more than one interval, and otherwise as one
 * continuous fill. Setters that change the range or the count refill the map and then recompute
 * the current interval.
 */
package com.dalvono.android.ui.widget.bar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;


import com.dalvono.merlin.consumer.R;

import java.util.LinkedHashMap;
import androidx.core.util.Pair;

import java.util.Map;


import app.util.Debouncer;



public class BarView extends View
{
    /**
     * Every setter that changes something visible calls refresher.schedule() after updating its
     * state, rather than redrawing directly.
     */
    public final Debouncer refresher = new Debouncer( this );

    /**
     * Bounds of the bar's range; rebuildIntervals produces no intervals unless minValue is
     * strictly below maxValue, and that test is also false when either value is NaN.
     */
    public float                              minValue;
    public float                              maxValue;
    /**
     * Raw value shown by the bar; updateCurrentInterval maps anything at or below minValue to 0
     * and anything at or above maxValue to intervalCount.
     */
    public float                              currentValue;
    /**
     * Number of equal intervals; zero or less leaves the intervals map empty, and onDraw then
     * draws nothing.
     */
    public int                                intervalCount;
    /**
     * Gap in pixels between interval blocks; zero makes onDraw use the continuous fill even when
     * intervalCount is above one.
     */
    public int                                intervalDividerHeight;
    public int                                intervalNonFillColor;
    public int                                intervalFillColor;
    public int                                intervalDividerColor;
    /**
     * The paints are created once in the constructor and only recolored by the color setters, so
     * each color field and its paint stay in step.
     */
    public Paint                              nonFillPaint;
    public Paint                              fillPaint;
    public Paint                              dividerPaint;
    /**
     * Maps each interval's (start, end] range to its 1-based position from the bottom; the
     * LinkedHashMap keeps insertion order, which is ascending, and the map is only iterated, never
     * looked up by key.
     */
    public Map<Pair<Float, Float>, Integer> intervals;
    /**
     * Count of filled intervals, from 0 to intervalCount; onDraw fills the block with index i when
     * i is below this value.
     */
    public int                                currentInterval;
    /**
     * Easing used by setCurrentValueWithAnimation; it is a DecelerateInterpolator unless replaced
     * through this public field.
     */
    public Interpolator                       interpolator;

    public BarView( Context context , AttributeSet attrs )
    {
        super( context , attrs );

        Resources resources = getResources();
        TypedValue typedValue = new TypedValue();

        // One TypedValue serves all three float reads, so each getFloat must run before the next
        // getValue overwrites it; the true argument resolves resource references first.
        resources.getValue( R.dimen.default_bar_view_min_value , typedValue , true );
        final float defMinValue = typedValue.getFloat();
        resources.getValue( R.dimen.default_bar_view_max_value , typedValue , true );
        final float defMaxValue = typedValue.getFloat();
        resources.getValue( R.dimen.default_bar_view_current_value , typedValue , true );
        final float defCurrentValue = typedValue.getFloat();
        final int   defNumOfIntervals = resources.getInteger( R.integer.default_bar_view_number_of_intervals );
        final int   defIntervalDividerHeight = resources.getDimensionPixelSize( R.dimen.default_bar_view_interval_divider_height );
        final int   defIntervalNonFillColor  = androidx.core.content.ContextCompat.getColor( context , R.color.default_bar_view_interval_non_fill_color );
        final int   defIntervalFillColor     = androidx.core.content.ContextCompat.getColor( context , R.color.default_bar_view_interval_fill_color );
        final int   defIntervalDividerColor  = androidx.core.content.ContextCompat.getColor( context , R.color.default_bar_view_interval_divider_color );

        // The numeric indices must match the attribute order in R.styleable.BarView. Any
        // attribute missing from the layout falls back to the resource default read above.
        TypedArray typedArray = context.obtainStyledAttributes( attrs , R.styleable.BarView , 0 , 0 );

        minValue              = typedArray.getFloat( R.styleable.BarView_barMinValue , defMinValue );
        maxValue              = typedArray.getFloat( R.styleable.BarView_barMaxValue , defMaxValue );
        currentValue          = typedArray.getFloat( R.styleable.BarView_barCurrentValue , defCurrentValue );
        intervalCount         = typedArray.getInt( R.styleable.BarView_barNumberOfIntervals , defNumOfIntervals );
        intervalDividerHeight = typedArray.getDimensionPixelSize( R.styleable.BarView_barIntervalDividerHeight , defIntervalDividerHeight );
        intervalNonFillColor  = typedArray.getColor( R.styleable.BarView_barIntervalNonFillColor , defIntervalNonFillColor );
        intervalFillColor     = typedArray.getColor( R.styleable.BarView_barIntervalFillColor , defIntervalFillColor );
        intervalDividerColor  = typedArray.getColor( R.styleable.BarView_barIntervalDividerColor , defIntervalDividerColor );

        typedArray.recycle();

        nonFillPaint  = new Paint( Paint.ANTI_ALIAS_FLAG );
        nonFillPaint.setColor( intervalNonFillColor );

        fillPaint     = new Paint( Paint.ANTI_ALIAS_FLAG );
        fillPaint.setColor( intervalFillColor );

        dividerPaint  = new Paint( Paint.ANTI_ALIAS_FLAG );
        dividerPaint.setColor( intervalDividerColor );

        interpolator = new DecelerateInterpolator();

        // The map must exist before rebuildIntervals, which clears it, and the interval can only
        // be found once the map is filled.
        intervals = new LinkedHashMap<>();

        rebuildIntervals();
        updateCurrentInterval();
    }

    /**
     * Example with minValue 0, maxValue 100 and four intervals: 0 or below gives 0, 100 or above
     * gives 4, and 30 falls in (25, 50] and gives 2. Each range excludes its start and includes
     * its end, so 25 gives 1. If no range contains the value, for instance when the map is empty,
     * currentInterval keeps its previous value.
     */
    public final void updateCurrentInterval()
    {
        if ( currentValue <= minValue )
        {
            currentInterval = 0;
            return;
        }

        if ( currentValue >= maxValue )
        {
            currentInterval = intervalCount;
            return;
        }

        for ( Map.Entry<Pair<Float, Float>, Integer> entry : intervals.entrySet() )
        {
            Pair<Float, Float> interval = entry.getKey();

            if ( interval.first != null && interval.second != null && interval.first < currentValue && currentValue <= interval.second )
            {
                currentInterval = entry.getValue();
                return;
            }
        }
    }

    /**
     * Example: minValue 0, maxValue 100 and intervalCount 4 give a width of 25 and the entries
     * (0,25] to 1, (25,50] to 2, (50,75] to 3 and (75,100] to 4. The map is cleared first so old
     * ranges never survive, and it stays empty when the range is empty or inverted or the count is
     * not positive.
     */
    public final void rebuildIntervals()
    {
        intervals.clear();

        if ( !( minValue < maxValue ) || intervalCount <= 0 )
        {
            return;
        }

        final float widthInterval = ( maxValue - minValue ) / intervalCount;

        for ( int i = 0 ; i < intervalCount ; ++i )
        {
            // Each start is computed from minValue rather than from the previous end, so float
            // rounding does not build up from one interval to the next.
            Float start = minValue + i * widthInterval;
            Float end = start + widthInterval;

            intervals.put( new Pair<Float,Float>( start , end ) , i+1 );
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // An empty map means the range or count is unusable; returning here also keeps the
        // continuous branch from dividing by maxValue - minValue when that is zero.
        if ( intervals.size() == 0 )
        {
            return;
        }

        final float viewWidth   = getWidth();
        final float viewHeight  = getHeight();
        // Right and bottom are padding widths, not coordinates, so they are subtracted from the
        // view size below.
        final float leftBound   = getPaddingLeft();
        final float rightBound  = getPaddingRight();

        float top = getPaddingTop();

        final float bottomBound = getPaddingBottom();

        if ( intervalDividerHeight != 0 && intervalCount != 1 )
        {
            // Each block gets an equal share of the padded height after the intervalCount - 1
            // dividers are taken out. Example: height 200, no padding, divider 4 and four
            // intervals give (200 - 12) / 4 = 47 pixels per block.
            final float height = ( viewHeight - top - bottomBound - ( intervalDividerHeight * ( intervalCount - 1 ) ) ) / intervalCount;

            // Intervals are drawn from the top down, so the highest interval comes first.
            //
            for ( int i = intervalCount - 1 ; i >= 0 ; --i )
            {
                // Index i counts from the bottom, so with currentInterval 2 of four intervals the
                // blocks for i = 0 and 1 at the bottom are filled and the top two are not.
                float bottom = top + height;

                canvas.drawRect( leftBound , top , viewWidth - rightBound , bottom ,
                        i < currentInterval ? fillPaint : nonFillPaint );

                // No divider follows the bottom block, which is why the height formula removes
                // only intervalCount - 1 dividers.
                if ( i > 0 )
                {
                    canvas.drawRect( leftBound , bottom , viewWidth - rightBound , bottom + intervalDividerHeight ,
                            dividerPaint );

                    bottom += intervalDividerHeight;
                }

                top = bottom;
            }
        }
        else
        {
            // Reached with a single interval or a zero divider height; the fill is then a
            // continuous level rather than whole blocks.
            float drawHeight = viewHeight - top - bottomBound;
            // currentHeight is the y of the fill line, raised from the bottom of the padded area
            // in proportion to currentValue. Example: top 0, drawHeight 200, range 0 to 100 and
            // currentValue 25 give 200 - 50 = 150.
            float currentHeight = top + drawHeight - ( ( drawHeight / ( maxValue - minValue ) ) * ( currentValue - minValue ) );

            // Draw the non-filled part from the top to the current position.
            //
            canvas.drawRect( leftBound , top , viewWidth - rightBound , currentHeight , nonFillPaint  );

            // Draw the filled part from the current position to the bottom.
            //
            canvas.drawRect( leftBound , currentHeight , viewWidth - rightBound , viewHeight - bottomBound , fillPaint );
        }
    }

    /**
     * Replaces only the alpha of one color: 75 of 255 for the unfilled part, fully opaque for the
     * fill and 25 of 255 for the dividers. Each setter returns early for an unchanged color.
     */
    public void setColorWithAlphaComponent( int color )
    {
        setIntervalNonFillColor( androidx.core.graphics.ColorUtils.setAlphaComponent( color , 75 ) );
        setIntervalFillColor( androidx.core.graphics.ColorUtils.setAlphaComponent( color , 255 ) );
        setIntervalDividerColor( androidx.core.graphics.ColorUtils.setAlphaComponent( color , 25 ) );
    }

    /**
     * An unchanged value returns early, so no scan or redraw is scheduled; otherwise
     * currentInterval is refreshed before the redraw so onDraw sees both together.
     */
    public void setCurrentValue( float currentValue )
    {
        if ( this.currentValue == currentValue )
        {
            return;
        }

        this.currentValue = currentValue;
        updateCurrentInterval();

        refresher.schedule();
    }

    /**
     * ObjectAnimator finds the setter by the property name "currentValue", so each frame goes
     * through setCurrentValue and gets its interval update and scheduled redraw; renaming that
     * setter would break the animation. It runs 500 ms from the present value.
     */
    public void setCurrentValueWithAnimation( float value )
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat( this , "currentValue" , currentValue , value );
        animator.setDuration( 500 );
        animator.setInterpolator( interpolator );
        animator.start();
    }

    public void setIntervalDividerColor( int intervalDividerColor )
    {
        if ( this.intervalDividerColor == intervalDividerColor )
        {
            return;
        }

        this.intervalDividerColor = intervalDividerColor;
        dividerPaint.setColor( intervalDividerColor );

        refresher.schedule();
    }

    /**
     * Only onDraw reads the divider height, so the intervals need no rebuild.
     */
    public void setIntervalDividerHeight( int intervalDividerHeight )
    {
        if ( this.intervalDividerHeight == intervalDividerHeight )
        {
            return;
        }

        this.intervalDividerHeight = intervalDividerHeight;

        refresher.schedule();
    }

    public void setIntervalFillColor( int intervalFillColor )
    {
        if ( this.intervalFillColor == intervalFillColor )
        {
            return;
        }

        this.intervalFillColor = intervalFillColor;
        fillPaint.setColor( intervalFillColor );

        refresher.schedule();
    }

    public void setIntervalNonFillColor( int intervalNonFillColor )
    {
        if ( this.intervalNonFillColor == intervalNonFillColor )
        {
            return;
        }

        this.intervalNonFillColor = intervalNonFillColor;
        nonFillPaint.setColor( intervalNonFillColor );

        refresher.schedule();
    }

    public void setMaxValue( float maxValue )
    {
        if ( this.maxValue == maxValue )
        {
            return;
        }

        this.maxValue = maxValue;

        // The interval scan reads the map, so recomputing before the rebuild would place the value
        // against the old ranges.
        rebuildIntervals();
        updateCurrentInterval();
        refresher.schedule();
    }

    public void setMinValue( float minValue )
    {
        if ( this.minValue == minValue )
        {
            return;
        }

        this.minValue = minValue;

        // Same rebuild-then-recompute order as setMaxValue, for the same reason.
        rebuildIntervals();
        updateCurrentInterval();
        refresher.schedule();
    }

    public void setNumOfIntervals( int numOfIntervals )
    {
        if ( this.intervalCount == numOfIntervals )
        {
            return;
        }

        this.intervalCount = numOfIntervals;

        // A count of zero or less leaves the map empty after this rebuild.
        rebuildIntervals();
        updateCurrentInterval();

        refresher.schedule();
    }
}
