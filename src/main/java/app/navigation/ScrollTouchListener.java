/*
 * Touch listener that VisibilitySettingsAdapter puts on each row's toggle; it reads the adapter's
 * view model on every event.
 */
package app.navigation;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final VisibilitySettingsAdapter owner;

    public ScrollTouchListener(VisibilitySettingsAdapter visibilitySettingsAdapter) {
        this.owner = visibilitySettingsAdapter;
    }

    // Consumes move gestures on the switch while the enabled value is false
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        VisibilitySettingsAdapter owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Returning true consumes the event; DOWN and UP always pass, and a null enabled value is
        // not equal to false, so moves pass then too.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Intrinsics.areEqual(owner.viewModel.enabledLiveData.getValue(), Boolean.FALSE);
    }
}
