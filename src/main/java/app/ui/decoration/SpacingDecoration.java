package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemDecorator which adds constant spacing between items in all sides.
 */
public class SpacingDecoration
        extends RecyclerView.ItemDecoration {

    /**
     * Stores spacing in pixels between items.
     */
    public final int spacing;

    /**
     * Constructs new ItemDecorator.
     *
     * @param spacing spacing between items in pixels
     */
    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets the spacing on every side, so neighbouring items end up 2 × spacing apart
        // while the outer edges get 1 ×. With spacing 8, items sit 16 px apart.
        rect.left = spacing;
        rect.right = spacing;
        rect.bottom = spacing;
        rect.top = spacing;
    }
}
