package com.dalvono.android.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalvono.merlin.consumer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.gauge.Prioritized;

/**
 * A simple container view that arranges its children in rows and columns.
 */
public class CollectionView extends ViewGroup {
    /**
     * These three modes have fixed layouts; any other value selects the auto grid in onMeasure.
     */
    private static final int ARRANGEMENT_MODE_HORIZONTAL = 0;
    private static final int ARRANGEMENT_MODE_VERTICAL = 1;
    private static final int ARRANGEMENT_MODE_FIXED = 2;

    /**
     * Filled and kept sorted by priority only while ordered is true; measure and layout index it
     * by child position, so it must hold every child.
     */
    public final List<Prioritized> orderedChildren = new ArrayList<>();
    public int arrangementMode;
    public int rows;
    public int columns;
    public int minChildWidth;
    public int minChildHeight;
    public int maxChildHeight;
    public boolean ordered;

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollectionView, 0, 0);
        final Resources res = getResources();

        // read attrs
        boolean defaultIsOrdered = res.getBoolean(R.bool.default_collection_view_is_ordered);
        int defaultArrangementMode = res.getInteger(R.integer.default_collection_view_arrangement_mode);
        int defaultRows = res.getInteger(R.integer.default_collection_view_rows);
        int defaultColumns = res.getInteger(R.integer.default_collection_view_columns);
        int defaultMinChildWidth = res.getDimensionPixelSize(R.dimen.default_collection_view_min_child_width);
        int defaultMinChildHeight = res.getDimensionPixelSize(R.dimen.default_collection_view_min_child_height);
        // The default max height is raised to at least the default min height, so the clamp in
        // onMeasure keeps min <= max for the defaults.
        int defaultMaxChildHeight = Math.max(defaultMinChildHeight, res.getDimensionPixelSize(R.dimen.default_collection_view_max_child_height));
        // Attribute indexes follow the order of R.styleable.CollectionView.
        ordered = a.getBoolean(R.styleable.CollectionView_collectionIsOrdered, defaultIsOrdered);
        arrangementMode = a.getInt(R.styleable.CollectionView_collectionArrangementMode, defaultArrangementMode);
        rows = a.getInt(R.styleable.CollectionView_collectionRows, defaultRows);
        columns = a.getInt(R.styleable.CollectionView_collectionColumns, defaultColumns);
        minChildWidth = a.getDimensionPixelSize(R.styleable.CollectionView_collectionMinChildWidth, defaultMinChildWidth);
        minChildHeight = a.getDimensionPixelSize(R.styleable.CollectionView_collectionMinChildHeight, defaultMinChildHeight);
        maxChildHeight = a.getDimensionPixelSize(R.styleable.CollectionView_collectionMaxChildHeight, defaultMaxChildHeight);

        a.recycle();
    }

    //region Children
    @Override
    public void addView(View child) {
        // Null children are ignored instead of reaching ViewGroup.
        if (child == null) return;

        // maintain the priority if this view is "ordered"
        if (ordered) {
            // In ordered mode only Prioritized children are accepted, and the list is re-sorted on
            // every add, so order follows priority, not insertion.
            if (!(child instanceof Prioritized)) {
                throw new IllegalArgumentException(child.getClass().getSimpleName()
                        + " does not implement " + Prioritized.class.getCanonicalName());
            }
            orderedChildren.add((Prioritized) child);
            Collections.sort(orderedChildren);
        }
        super.addView(child);
    }

    /**
     * Child min height.
     *
     * @return Min height of each child in this collection.
     */
    public int getMinChildHeight() {
        return minChildHeight;
    }

    public List<View> getOrderedViews() {
        // Returns an empty immutable list when unordered or empty; otherwise a fresh list in
        // priority order.
        if (!ordered || orderedChildren.size() == 0)
            return Collections.emptyList();

        final List<View> ret = new ArrayList<>();
        for (Prioritized v : orderedChildren) {
            ret.add((View) v);
        }
        return ret;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // position children from left to right and top to bottom.
        int childCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Right edge of the content area relative to this view; e.g. l=0, r=500, paddingRight=10
        // gives 490.
        int areaWidth = r - l - getPaddingRight();
        int x = paddingLeft;
        int y = paddingTop;
        int smallestHeight = 0;

        for (int i = 0; i < childCount; i++) {
            // figure out what we're looking at (ordered or not)
            final View childView = ordered ? (View) orderedChildren.get(i) : getChildAt(i);
            // if out of bounds or not available, just skip
            if (childView == null || childView.getVisibility() == GONE)
                continue;
            
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            // try to fit the child on the current row
            if (x + childWidth > areaWidth) {
                // Wrap to a new row: move down by smallestHeight, which holds the tallest child of
                // the finished row. A child wider than the area still gets a row of its own at
                // paddingLeft.
                y += smallestHeight;
                x = paddingLeft;
                smallestHeight = 0;
            }

            // this leaves x where it will go on the next layout
            childView.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth;

            // grow the row height to the tallest child
            if (smallestHeight < childHeight)
                smallestHeight = childHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // attain view frame sizes and constraints
        int prospectiveWidth = MeasureSpec.getSize(widthMeasureSpec);
        int hpaddings = getPaddingLeft() + getPaddingRight();
        int vpaddings = getPaddingTop() + getPaddingBottom();
        int childCount = getChildCount();

        // fast path for no content. In auto mode, don't let the view collapse: set the height to
        // half the min child height.
        if (childCount == 0) {
            // The three named modes use ViewGroup's default measuring; the auto mode reserves half
            // the min child height, e.g. 120 px gives 60 px plus vertical padding.
            switch (arrangementMode) {
                case ARRANGEMENT_MODE_HORIZONTAL:
                case ARRANGEMENT_MODE_VERTICAL:
                case ARRANGEMENT_MODE_FIXED:
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    break;
                default:
                    int minH = minChildHeight;
                    minH /= 2;
                    setMeasuredDimension(prospectiveWidth, ViewGroup.resolveSize(minH + vpaddings, heightMeasureSpec));
                    break;
            }
            return;
        }

        int rows;
        int columns;

        // first, do some calculation to figure out the dimensions of the sub-frames this view
        // will analyze for its children. This could be based on the parameters given in xml
        // or the arrangement mode.

        switch (arrangementMode) {
            case ARRANGEMENT_MODE_HORIZONTAL:
                rows = 1;
                columns = childCount;
                break;
            case ARRANGEMENT_MODE_VERTICAL:
                rows = childCount;
                columns = 1;
                break;
            case ARRANGEMENT_MODE_FIXED:
                rows = this.rows;
                columns = this.columns;
                // Fixed mode needs nonzero rows and columns because both are divisors below.
                if (rows == 0 || columns == 0)
                    throw new IllegalArgumentException("Rows and columns cannot be 0 in Fixed Row Column Mode.");
                break;
            default:
                // in this mode, we calculate how many children can fit horizontally across the
                // container. Then, we divide the number of children by the maximum number of
                // columns and round up to ensure that the last row is filled, but not too much.
                int maxColumns = 1;
                // If the content width is no larger than one min child width, a single column is
                // used.
                if (prospectiveWidth - hpaddings > minChildWidth) {
                    maxColumns = (prospectiveWidth - hpaddings) / minChildWidth;
                }
                // E.g. content width 1000 and minChildWidth 300 give 3 columns; 7 children give
                // ceil(7/3) = 3 rows and 3 columns, and 2 children give 1 row and 2 columns.
                int maxRows = (int) Math.ceil((double) childCount / Math.min(childCount, maxColumns));
                // use the max columns and rows to determine measure specs for children.
                int remainingChildren = (int) Math.ceil((double) childCount / maxRows);
                columns = Math.min(remainingChildren, maxColumns);
                rows = maxRows;
                break;
        }

        // get the number of pixels we'd like to take up for each column, row, and our view
        int desiredWidth = minChildWidth * columns;
        int desiredHeight = minChildHeight * rows;
        // resolveSize lets EXACTLY and AT_MOST specs override the desired size.
        int viewWidth = ViewGroup.resolveSize(desiredWidth + hpaddings, widthMeasureSpec);
        int viewContentWidth = viewWidth - hpaddings;
        // compute our default height, we might add a pixel here or there for wider columns
        int viewHeight = ViewGroup.resolveSize(desiredHeight + vpaddings, heightMeasureSpec);
        int viewContentHeight = viewHeight - vpaddings;

        // Integer division; the remainder goes to the last column below. E.g. 1000 px over 3
        // columns gives 333 px, and 334 px for the last column.
        int averageColumnWidth = viewContentWidth / columns;
        int initialColumnWidth = averageColumnWidth;
        int averageRowHeight = viewContentHeight / rows;
        // Row height is clamped to [minChildHeight, maxChildHeight] before the fit check.
        averageRowHeight = Math.min(maxChildHeight, Math.max(averageRowHeight, minChildHeight));
        int initialRowHeight = averageRowHeight;

        // If a single clamped row is taller than the content height, the view measures to zero
        // height and no child is measured.
        if (averageRowHeight > viewContentHeight) {
            // a row does not fit in the available height; keep the width and collapse the height.
            setMeasuredDimension(viewWidth, 0);
            return;
        }

        // consume any of the extra pixels we got in width/height measurement specs.
        averageColumnWidth += viewContentWidth % columns;
        // The height remainder goes only to the last row.
        averageRowHeight += viewContentHeight % rows;

        // finally, let's iterate the children and measure them.
        int averageColumnWidthAtMeasure = initialColumnWidth;
        int averageRowHeightAtMeasure = initialRowHeight;
        int currentRow = 1;
        for (int i = 0; i < childCount; i++) {
            // figure out what we're looking at (ordered or not)
            final View childView = ordered ? (View) orderedChildren.get(i) : getChildAt(i);
            // if out of bounds or not available, just skip
            if (childView == null || childView.getVisibility() == GONE)
                continue;

            // determine what measure spec to put us in (the leftover pixels go to the last column and row)
            boolean isLastColumn = (i + 1) % columns == 0;
            // Column and row come from the raw index i, which counts GONE children as well.
            int childWidth = averageColumnWidthAtMeasure;
            if (isLastColumn) {
                childWidth = averageColumnWidth;
            }
            int childHeight = averageRowHeightAtMeasure;
            if (currentRow == rows) {
                childHeight = averageRowHeight;
            }
            childView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            // Advance the row after each last column, so only the final row gets the height
            // remainder.
            if (isLastColumn)
                currentRow++;
        }

        // size the view based on what we thought we needed earlier.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void removeAllViews() {
        // wipe ordered list if it exists
        if (ordered)
            orderedChildren.clear();
        super.removeAllViews();
    }

    @Override
    public void removeView(View view) {
        // Views that are not Prioritized skip the ordered list and go straight to
        // ViewGroup.removeView.
        if (!(view instanceof Prioritized)) {
            super.removeView(view);
            return;
        }

        // remove uses equals; the list is re-sorted only when something was removed.
        if (ordered)
            if (orderedChildren.remove(view))
                Collections.sort(orderedChildren);
        super.removeView(view);
    }
    //endregion

    public void setArrangementMode(int arrangementMode) {
        // Takes effect on the next measure; this setter requests no layout.
        this.arrangementMode = arrangementMode;
    }
}
