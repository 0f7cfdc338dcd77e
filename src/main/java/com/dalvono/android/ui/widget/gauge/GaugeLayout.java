/*
 * Arranges up to six children in fixed cell patterns chosen by how many children there are.
 * computeChildBounds turns a child count and a size into one rectangle per child. onMeasure and
 * onLayout both call it, the first to size each child exactly to its cell and the second to place
 * it there. Cells are recomputed on every pass, so adding or removing a child moves all the
 * others. A seventh child makes computeChildBounds throw during the next measure pass.
 */
package com.dalvono.android.ui.widget.gauge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;


/**
 * A custom gauge layout container class which lays out its child views in various configurations,
 * depending on the number of child views which are attached to it.
 */

public final class GaugeLayout extends ViewGroup
{
    public GaugeLayout( Context context , AttributeSet attrs )
    {
        super( context , attrs , 0 );
    }

    /**
     * Computes the bounds of all child views, depending on the number of current children and the
     * layout size that this custom container is provided.
     *
     * @param childCount The current number of child views attached to this layout.
     * @param width The current width of the layout, in pixels.
     * @param height The current height of the layout, in pixels.
     *
     * @return An array of integer arrays containing the bounds (`left, top, right, bottom`) of
     * all child views that are currently attached to this layout.
     */

    public static final int[][] computeChildBounds( final int childCount , final int width , final int height )
    {
        // Entries start as null and each supported case fills every one; a negative count fails
        // here with NegativeArraySizeException before the switch is reached.
        final int[][] result = new int[childCount][];

        switch ( childCount )
        {
            case 0:
            {
                break;
            }

            case 1:
            {
                result[0] = new int[]{
                    0 ,
                    0 ,
                    width ,
                    height
                };

                break;
            }

            // Two full-width halves stacked vertically.
            case 2:
            {
                result[0] = new int[]{
                    0 , 0 , width , height / 2
                };

                result[1] = new int[]{
                    0 , height / 2 , width , height
                };

                break;
            }

            // One wide cell over the top two thirds and two half-width cells in the bottom third.
            // Multiplying before dividing keeps more precision: height 101 gives 202 / 3 = 67,
            // whereas dividing first would give 66.
            case 3:
            {
                result[0] = new int[]{
                    0 ,
                    0 ,
                    width ,
                    height * 2 / 3 ,
                };

                result[1] = new int[]{
                    0 ,
                    height * 2 / 3 ,
                    width / 2 ,
                    height
                };

                result[2] = new int[]{
                    width / 2 ,
                    height * 2 / 3 ,
                    width ,
                    height
                };

                break;
            }

            // A two by two grid. Neighboring cells share the same computed edge, so integer
            // division leaves no gap: width 301 gives a left column from 0 to 150 and a right
            // column from 150 to 301, one pixel wider.
            case 4:
            {
                result[0] = new int[]{
                    0 ,
                    0 ,
                    width / 2 ,
                    height / 2 ,
                };

                result[1] = new int[]{
                    width / 2 ,
                    0 ,
                    width ,
                    height / 2
                };

                result[2] = new int[]{
                    0 ,
                    height / 2 ,
                    width / 2 ,
                    height ,
                };

                result[3] = new int[]{
                    width / 2 ,
                    height / 2 ,
                    width ,
                    height
                };

                break;
            }

            // A centered cell spanning a quarter to three quarters of the width in the top third,
            // above a two by two grid filling the lower two thirds.
            case 5:
            {
                result[0] = new int[]{
                    width / 4 ,
                    0 ,
                    width * 3 / 4 ,
                    height / 3
                };

                result[1] = new int[]{
                    0 ,
                    height / 3 ,
                    width / 2 ,
                    height * 2 / 3
                };

                result[2] = new int[]{
                    width / 2 ,
                    height / 3 ,
                    width ,
                    height * 2 / 3
                };

                result[3] = new int[]{
                    0 ,
                    height * 2 / 3 ,
                    width / 2 ,
                    height
                };

                result[4] = new int[]{
                    width / 2 ,
                    height * 2 / 3 ,
                    width ,
                    height
                };

                break;
            }

            // Three rows of two cells, each row a third of the height.
            case 6:
            {
                result[0] = new int[]{
                    0 ,
                    0 ,
                    width / 2 ,
                    height / 3
                };

                result[1] = new int[]{
                    width / 2 ,
                    0 ,
                    width ,
                    height / 3
                };

                result[2] = new int[]{
                    0 ,
                    height / 3 ,
                    width / 2 ,
                    height * 2 / 3
                };

                result[3] = new int[]{
                    width / 2 ,
                    height / 3 ,
                    width ,
                    height * 2 / 3
                };

                result[4] = new int[]{
                    0 ,
                    height * 2 / 3 ,
                    width / 2 ,
                    height
                };

                result[5] = new int[]{
                    width / 2 ,
                    height * 2 / 3 ,
                    width ,
                    height
                };

                break;
            }

            default:
            {
                // Seven or more children are rejected rather than left without bounds.
                throw new IllegalArgumentException(
                    "Child count " + childCount + " not supported by LiveGaugeLayout!"
                );
            }
        }

        return result;
    }

    @Override
    public void onLayout( boolean changed , int l , int t , int r , int b )
    {
        // Child coordinates are relative to this layout, so only the size r - l by b - t is passed
        // and every cell is measured from 0.
        final int[][] bounds = computeChildBounds( getChildCount() , r - l , b - t );

        for ( int i = 0 , e = getChildCount() ; i < e ; ++i )
        {
            View child = getChildAt( i );
            int[] childBounds = bounds[ i ];

            if ( childBounds != null )
            {
                child.layout( childBounds[0] , childBounds[1] , childBounds[2] , childBounds[3] );
            }
        }
    }

    @Override
    public void onMeasure( int widthMeasureSpec , int heightMeasureSpec )
    {
        // The spec sizes are used whatever the spec mode, so the cells come from the size offered
        // by the parent rather than from what the children want.
        final int w = MeasureSpec.getSize( widthMeasureSpec );
        final int h = MeasureSpec.getSize( heightMeasureSpec );
        final int[][] bounds = computeChildBounds( getChildCount() , w , h );

        for ( int i = 0 , e = getChildCount() ; i < e ; ++i )
        {
            View child = getChildAt( i );
            int[] b = bounds[ i ];

            if ( b != null )
            {
                // EXACTLY forces each child to its cell size, which matches what onLayout later
                // gives it when the final size equals these spec sizes.
                child.measure(
                    MeasureSpec.makeMeasureSpec( b[2] - b[0] , MeasureSpec.EXACTLY ) ,
                    MeasureSpec.makeMeasureSpec( b[3] - b[1] , MeasureSpec.EXACTLY ) );
            }
        }

        // ViewGroup inherits onMeasure from View, which sets only this layout's own measured size
        // from the specs and measures no children; that is why they are measured in the loop
        // above.
        super.onMeasure( widthMeasureSpec , heightMeasureSpec );
    }
}
