/*
 * Draws the drawer toggle icon and, while showBadge is set, adds a red circle with a smaller white
 * circle near its top-right corner.
 */
package app.ui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalvono.merlin.consumer.R;

import androidx.core.content.ContextCompat;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

public final class RibbonBadgeDrawable extends DrawerArrowDrawable {

    public final Paint badgePaint = new Paint();
    public final Paint dotPaint = new Paint();

    /**
     * When false, only the base drawable is drawn (set from the update-available state by MainActivityStateObserver).
     */
    public boolean showBadge = true;

    public RibbonBadgeDrawable(Context context) {

        super(context);

        badgePaint.setColor(ContextCompat.getColor(context, R.color.red_ribbon));
        badgePaint.setAntiAlias(true);

        dotPaint.setColor(Color.WHITE);
        dotPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        if (!showBadge) {
            return;
        }

        Rect bounds = getBounds();

        // Positions use only the bounds size, measured from the canvas origin: 100x100 bounds give
        // centre (85, 15) and radii 30 and 20.
        float badgeCenterX = 0.85f * bounds.width();
        float badgeCenterY = 0.15f * bounds.height();

        // Both radii scale with width alone, so the white dot leaves a red ring one tenth of the
        // width thick.
        canvas.drawCircle(badgeCenterX, badgeCenterY, 0.3f * bounds.width(), badgePaint);
        canvas.drawCircle(badgeCenterX, badgeCenterY, 0.2f * bounds.width(), dotPaint);
    }
}
