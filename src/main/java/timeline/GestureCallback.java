/*
 * Callback interface a gesture-handling view implements to hear its lifecycle, size and bounds
 * changes, and Android fling and scroll gestures.
 */
package timeline;

import android.view.MotionEvent;

public interface GestureCallback {

    public void onStart();
    public void onStop();

    public void onResize(int width, int height);
    public void onBoundsChanged(int left, int top, int right, int bottom);

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    public void onCancel();
    public void onEnd();
}
