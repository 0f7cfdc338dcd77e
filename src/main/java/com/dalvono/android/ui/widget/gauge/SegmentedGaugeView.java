/*
 * Draws a gauge arc with optional low and high limit arcs, two end labels and a row of evenly
 * spaced divider marks. drawGauge paints the full min/max arc, then the limit arcs over it, then
 * the labels, and last the marks so they sit on top. The mark paint takes its stroke width from
 * the limit arc width, and the overridden width setter keeps the two equal. The divider setters
 * change fields read only in drawGauge and then call the inherited updater.schedule().
 */
package com.dalvono.android.ui.widget.gauge;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalvono.merlin.consumer.R;



/**
 * An extended version of {@link SimpleGaugeView} which does all of the things of the base view,
 * plus draws a configurable number of evenly spaced divider marks along the gauge arc,
 * between the gauge's overall min/max values.
 */

public final class SegmentedGaugeView extends SimpleGaugeView
{
    /**
     * Stroke paint created once in the constructor; afterwards only its color and width change.
     */
    public final Paint arcDividerPaint;

    /**
     * Angular width in degrees of each divider mark, centered on the angle of the mark's value.
     */
    public float arcDividerSweepAngle;
    public int   arcDividerColor;
    /**
     * Number of equal steps between min and max; drawGauge draws one more mark than this so both
     * ends get one.
     */
    public int   arcDividerCount;

    public SegmentedGaugeView( final Context context , final AttributeSet attrs )
    {
        super( context , attrs , 0 );

        final Resources resources = getResources();
        final TypedValue typedValue = new TypedValue();
        // The default sweep angle is stored as a float dimen and read through TypedValue with
        // references resolved.
        resources.getValue( R.dimen.default_segmented_gauge_view_arc_divider_sweep_angle , typedValue , true );

        final float defArcDividerSweepAngle = typedValue.getFloat();
        final int   defArcDividerColor = androidx.core.content.ContextCompat.getColor( context , R.color.default_segmented_gauge_view_arc_divider_color );
        final int   defArcDividerCount = resources.getInteger( R.integer.default_segmented_gauge_view_arc_divider_count );
        final TypedArray typedArray = context.obtainStyledAttributes( attrs , R.styleable.SegmentedGaugeView , 0 , 0 );

        // The numeric indices must match the attribute order in
        // R.styleable.SegmentedGaugeView.
        arcDividerSweepAngle = typedArray.getFloat( R.styleable.SegmentedGaugeView_segmentedGaugeArcDividerSweepAngle , defArcDividerSweepAngle );
        arcDividerColor = typedArray.getColor( R.styleable.SegmentedGaugeView_segmentedGaugeArcDividerColor , defArcDividerColor );
        arcDividerCount = typedArray.getInt( R.styleable.SegmentedGaugeView_segmentedGaugeArcDividerCount , defArcDividerCount );

        typedArray.recycle();

        final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );

        paint.setStyle( Paint.Style.STROKE );
        // Matching the limit arc width makes the marks cover the same band as the limit arcs.
        paint.setStrokeWidth( getLowHighLimitArcWidth() );
        paint.setColor( arcDividerColor );

        arcDividerPaint = paint;
    }

    /**
     * Limit arcs are drawn only if at least one limit is in range and the low limit's angle is
     * below the high limit's. With both in range, the arc from the start to the low limit and the
     * arc from the high limit to the end get the limit paint, and the labels show both limits.
     * With one in range, only that side's arc is drawn and the other label falls back to min or
     * max at the arc end. Otherwise min and max are labeled at the two ends.
     */
    @Override
    public void drawGauge( final Canvas canvas , final float totalWidth , final float labelWidth ,
                           final float totalHeight , final float labelHeight , final float padding )
    {
        // Drawn first so the limit arcs and divider marks paint over it.
        canvas.drawArc( getGaugeBounds() , getArcStartAngle() , getArcSweepAngle() , false , getMinMaxArcPaint() );

        final boolean lowLimitInRange = isInRange( getLowLimitValue());
        final boolean highLimitInRange = isInRange( getHighLimitValue());
        final float lowLimitAngle = valueToAngle( getMinValue() , getMaxValue() , getLowLimitValue() );
        final float highLimitAngle = valueToAngle( getMinValue() , getMaxValue() , getHighLimitValue() );

        if (( lowLimitInRange || highLimitInRange ) && !( lowLimitAngle >= highLimitAngle ))
        {
            if ( lowLimitInRange && highLimitInRange )
            {
                canvas.drawArc( getGaugeBounds() , getArcStartAngle() , lowLimitAngle - getArcStartAngle() , false , getLowHighLimitArcPaint() );
                // The arc ends at start plus sweep, so this sweep covers the part from the high
                // limit to the end.
                canvas.drawArc( getGaugeBounds() , highLimitAngle , getArcStartAngle() + getArcSweepAngle() - highLimitAngle , false , getLowHighLimitArcPaint() );

                drawLabel( canvas , getLowLimitValue() , lowLimitAngle , getTextPaint() , totalWidth , labelWidth , totalHeight , labelHeight , padding );
                drawLabel( canvas , getHighLimitValue() , highLimitAngle , getTextPaint() , totalWidth , labelWidth , totalHeight , labelHeight , padding );
            }
            else if ( lowLimitInRange )
            {
                canvas.drawArc( getGaugeBounds() , getArcStartAngle() , lowLimitAngle - getArcStartAngle() , false , getLowHighLimitArcPaint() );

                drawLabel( canvas , getLowLimitValue() , lowLimitAngle , getTextPaint() , totalWidth , labelWidth , totalHeight , labelHeight , padding );
                drawLabel( canvas , getMaxValue() , getArcStartAngle() + getArcSweepAngle() , getTextPaint() , totalWidth , labelWidth , totalHeight , labelHeight , padding );
            }
            else
            {
                canvas.drawArc( getGaugeBounds() , highLimitAngle , getArcStartAngle() + getArcSweepAngle() - highLimitAngle , false , getLowHighLimitArcPaint() );

                drawLabel( canvas , getMinValue() , getArcStartAngle() , getTextPaint() , totalWidth , labelWidth , totalHeight , labelHeight , padding );
                drawLabel( canvas , getHighLimitValue() , highLimitAngle , getTextPaint() , totalWidth , labelWidth , totalHeight , labelHeight , padding );
            }
        }
        else
        {
            drawLabel( canvas , getMinValue() , getArcStartAngle() , getTextPaint() , totalWidth , labelWidth , totalHeight , labelHeight , padding );
            drawLabel( canvas , getMaxValue() , getArcStartAngle() + getArcSweepAngle() , getTextPaint() , totalWidth , labelWidth , totalHeight , labelHeight , padding );
        }

        // Example: min 0, max 100 and four dividers give a step of 25 and marks at 0, 25, 50, 75
        // and 100.
        final float arcDividerInterval = ( getMaxValue() - getMinValue() ) / arcDividerCount;

        // The inclusive bound draws arcDividerCount + 1 marks, the first at the arc start and the
        // last at its end.
        for ( int i = 0 , e = arcDividerCount ; i <= e ; ++i )
        {
            final float value = getMinValue() + i * arcDividerInterval;
            final float angle = valueToAngle( getMinValue() , getMaxValue() , value );

            // Starting half the sweep before the angle centers each mark on its value; a 2 degree
            // sweep at 90 spans 89 to 91.
            canvas.drawArc( getGaugeBounds() , angle - arcDividerSweepAngle / 2 , arcDividerSweepAngle , false , arcDividerPaint );
        }
    }

    public final void setArcDividerColor( final int color )
    {
        if ( arcDividerColor != color )
        {
            arcDividerColor = color;
            arcDividerPaint.setColor( color );

            updater.schedule();
        }
    }

    public final void setArcDividerCount( final int count )
    {
        if ( arcDividerCount != count )
        {
            // Only drawGauge reads the count, so no paint needs changing.
            arcDividerCount = count;

            updater.schedule();
        }
    }

    public final void setArcDividerSweepAngle( final float angle )
    {
        if ( arcDividerSweepAngle != angle )
        {
            arcDividerSweepAngle = angle;

            updater.schedule();
        }
    }

    @Override
    public void setLowHighLimitArcWidth( final int width )
    {
        // The base width is set first; the mark paint is updated and a redraw scheduled only when
        // its own width differs.
        super.setLowHighLimitArcWidth( width );

        if ( arcDividerPaint.getStrokeWidth() != width )
        {
            arcDividerPaint.setStrokeWidth( width );

            updater.schedule();
        }
    }
}
