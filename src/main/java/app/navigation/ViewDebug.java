/*
 * Small debugging helpers for views: one logs a view's window position, size, measured size and
 * layout edges on a single line, one reads the view's location in its window, and one creates an
 * ARGB bitmap.
 */
package app.navigation;

import android.graphics.Bitmap;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.log.TaggedLogger;
import app.share.ShareUtils;

public final class ViewDebug {
    public static final TaggedLogger logger = ShareUtils.createLogger("ImgShareGenDLG");

    public static final void logViewBounds(View $this$logViewBounds, String tag) {
        // Output has the shape "tag (x,y@WxH. Measured WxH. LTRB: l, t, r, b".
        int[] measureWindowLocation = ViewDebug.measureWindowLocation($this$logViewBounds);
        logger.debug(new StringBuilder(tag).append(" (").append(measureWindowLocation[0]).append(',').append(measureWindowLocation[1]).append('@').append($this$logViewBounds.getWidth()).append('x').append($this$logViewBounds.getHeight()).append(". Measured ").append($this$logViewBounds.getMeasuredWidth()).append('x').append($this$logViewBounds.getMeasuredHeight()).append(". LTRB: ").append($this$logViewBounds.getLeft()).append(", ").append($this$logViewBounds.getTop()).append(", ").append($this$logViewBounds.getRight()).append(", ").append($this$logViewBounds.getBottom()).toString());
    }

    public static final Bitmap createArgbBitmap(int width, int height) {
        // ARGB_8888 takes four bytes per pixel, so a 1000 by 500 bitmap needs about 2 MB.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static final int[] measureWindowLocation(View $this$measureWindowLocation) {
        Intrinsics.checkNotNullParameter($this$measureWindowLocation, "<this>");
        // getLocationInWindow writes x into index 0 and y into index 1.
        int[] location = {0, 0};
        $this$measureWindowLocation.getLocationInWindow(location);
        return location;
    }
}
