/*
 * Swipe handler for a RecyclerView that allows only leftward swipes and no reordering, and leaves
 * onSwiped to subclasses. While an item is swiped, onChildDraw paints a red strip over the area
 * uncovered at the item's right edge. It centres a delete icon vertically in that strip, then lets
 * ItemTouchHelper move the item itself. The paints, the colour and the icon size are prepared once
 * in the constructor and reused on every frame.
 */
package app.ui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;

import androidx.core.content.ContextCompat;

public abstract class DeleteSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public final Drawable deleteIcon;
    public final int iconWidth;
    public final int iconHeight;
    public final ColorDrawable background;
    public final int backgroundColor;
    /**
     * Uses the CLEAR transfer mode, so drawing with it erases the covered pixels instead of adding
     * colour.
     */
    public final Paint clearPaint;

    public DeleteSwipeCallback(Context context) {

        // Drag directions 0 disable moving, and swipe flag 1 << 2 equals ItemTouchHelper.LEFT.
        super(0, (1 << 2));

        this.deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete);
        // A missing drawable gives a width and height of 0, and the drawing code then skips the
        // icon.
        this.iconWidth = deleteIcon != null ? deleteIcon.getIntrinsicWidth() : 0;
        this.iconHeight = deleteIcon != null ? deleteIcon.getIntrinsicHeight() : 0;
        this.background = new ColorDrawable();
        this.backgroundColor = Color.parseColor("#f44336");
        this.clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        return false;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        View itemView = viewHolder.itemView;
        final int itemHeight = itemView.getBottom() - itemView.getTop();
        // dX back at 0 with no finger down means the swipe was abandoned and the item has returned
        // to place.
        final boolean isCanceled = (dX == 0f) && (!isCurrentlyActive);

        if (isCanceled) {

            canvas.drawRect(
                    itemView.getRight() + dX,
                    (float) itemView.getTop(),
                    (float) itemView.getRight(),
                    (float) itemView.getBottom(),
                    clearPaint);

            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        } else {

            background.setColor(backgroundColor);
            // dX is negative for a left swipe, so the strip runs from right + dX to right; dX of
            // -200 gives a 200-pixel strip.
            background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            background.draw(canvas);

            // The right margin equals the vertical gap: an item 120 tall with a 48-pixel icon
            // gives margin 36, icon top at top + 36 and icon left at right - 84.
            final int iconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
            final int iconMargin = (itemHeight - iconHeight) / 2;
            final int iconLeft = (itemView.getRight() - iconMargin - iconWidth);
            final int iconRight = itemView.getRight() - iconMargin;
            final int iconBottom = iconTop + iconHeight;

            if (deleteIcon != null) {

                deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            }

            if (deleteIcon != null) {

                deleteIcon.draw(canvas);
            }

            // Called after the background is drawn, so the default translation of the item view by
            // dX appears over it.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
