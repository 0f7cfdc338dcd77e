/*
 * Reacts to LiveData changes for a LiveDataFragment, with three reactions chosen by kind. Kind 0
 * passes a set of parameters to the fragment's ParameterListView. Kind 1 passes an active flag to
 * it. Both kinds do nothing while that view is null. Any other kind shows or hides two rows of the
 * step count layout from a Boolean.
 */
package app.navigation;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import app.binding.WaveformBinding;
import kotlin.jvm.internal.Intrinsics;
import app.trend.ParameterListView;
import com.dalvono.merlin.ui.fragment.LiveDataFragment;

import java.util.Set;

public final class LiveDataVisibilityObserver implements Observer {
    public final int kind;
    public final LiveDataFragment liveDataFragment;

    public LiveDataVisibilityObserver(LiveDataFragment liveDataFragment2, int i) {
        this.kind = i;
        this.liveDataFragment = liveDataFragment2;
    }

    @Override
    public final void onChanged(Object data) {
        // Kinds 0 and 1 tolerate a missing list view, while the default kind requires the binding
        // and throws without it.
        switch (this.kind) {
            case 0:
                LiveDataFragment liveDataFragment2 = this.liveDataFragment;
                Set set = (Set) data;
                Intrinsics.checkNotNullParameter(liveDataFragment2, "this$0");
                ParameterListView parameterListView = liveDataFragment2.layoutManager;
                // A null layoutManager drops the update; nothing is kept for later, so the list
                // only catches up on the next change.
                if (parameterListView != null) {
                    Intrinsics.checkNotNullExpressionValue(set, "it");
                    parameterListView.updateParameters(set);
                    return;
                }
                return;
            case 1:
                LiveDataFragment liveDataFragment3 = this.liveDataFragment;
                Boolean bool = (Boolean) data;
                Intrinsics.checkNotNullParameter(liveDataFragment3, "this$0");
                ParameterListView parameterListView2 = liveDataFragment3.layoutManager;
                if (parameterListView2 != null) {
                    Intrinsics.checkNotNullExpressionValue(bool, "it");
                    // The flag is passed on boxed, as received.
                    parameterListView2.setActive(bool);
                    return;
                }
                return;
            default:
                LiveDataFragment liveDataFragment4 = this.liveDataFragment;
                Boolean bool2 = (Boolean) data;
                Intrinsics.checkNotNullParameter(liveDataFragment4, "this$0");
                WaveformBinding waveformBinding = liveDataFragment4.binding;
                Intrinsics.checkNotNull(waveformBinding);
                // The extra group is the calories and distance rows of the step count layout.
                ViewGroup extraGroup = waveformBinding.stepCountParameter.caloriesRow;
                Intrinsics.checkNotNullExpressionValue(bool2, "visible");
                // View.GONE leaves a hidden group no layout space.
                extraGroup.setVisibility(bool2.booleanValue() ? View.VISIBLE : View.GONE);
                // The distance row uses the same flag as the calories row, so the two rows are
                // shown or hidden together.
                waveformBinding.stepCountParameter.distanceRow.setVisibility(bool2.booleanValue() ? View.VISIBLE : View.GONE);
                return;
        }
    }
}
