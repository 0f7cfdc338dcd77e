/*
 * Reacts to LiveData changes for a LiveDataFragment, with kind picking one of two reactions. Kind
 * 0 ignores the value it receives and rebuilds the session model's enabled parameters from each
 * observed settings model whose visibleLiveData is true, then has the model refresh its visible
 * parameters. Any other kind shows or hides the step container in the fragment's binding, using
 * the received Boolean.
 */
package app.navigation;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import app.binding.WaveformBinding;
import kotlin.jvm.internal.Intrinsics;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.card.VitalParameter;
import app.viewmodel.LiveParamVisibleViewModel;
import app.viewmodel.ParamSettingsViewModel;
import com.dalvono.merlin.ui.fragment.LiveDataFragment;

import java.util.EnumSet;
import java.util.Objects;

public final class LiveDataEnabledObserver implements Observer {
    /**
     * 0 selects the parameter visibility rebuild; any other value selects the step container
     * toggle.
     */
    public final int kind;
    public final LiveDataFragment liveDataFragment;

    public LiveDataEnabledObserver(LiveDataFragment liveDataFragment2, int i) {
        this.kind = i;
        this.liveDataFragment = liveDataFragment2;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                LiveDataFragment liveDataFragment2 = this.liveDataFragment;
                Boolean valueOf = (Boolean) obj;
                Intrinsics.checkNotNullParameter(liveDataFragment2, "this$0");
                LiveParamVisibleViewModel sessionModel = liveDataFragment2.getSessionModel();
                // Starts empty, so if no settings model reports visible, the enabled set ends up
                // empty.
                EnumSet<VitalParameter> noneOf = EnumSet.noneOf(VitalParameter.class);
                for (ParamSettingsViewModel paramSettingsViewModel : liveDataFragment2.observedSessions) {
                    Boolean d = paramSettingsViewModel.visibleLiveData.getValue();
                    // A null value counts as hidden.
                    if (d != null && d.booleanValue()) {
                        noneOf.add(paramSettingsViewModel.repository);
                    }
                }
                Intrinsics.checkNotNullExpressionValue(noneOf, "visibleParameters");
                Objects.requireNonNull(sessionModel);
                TaggedLogger taggedLogger = sessionModel.logger;
                Object[] args = new Object[0];
                taggedLogger.delegate.debug(LogFormatter.format("Settings Changed updating Parameter Visibility", args));
                // Clear followed by addAll replaces the contents of the same set object, and
                // updateVisibleParams runs afterwards so it reads the new contents.
                sessionModel.enabledParams.clear();
                sessionModel.enabledParams.addAll(noneOf);
                sessionModel.updateVisibleParams();
                return;
            default:
                LiveDataFragment liveDataFragment3 = this.liveDataFragment;
                Boolean valueOf2 = (Boolean) obj;
                Intrinsics.checkNotNullParameter(liveDataFragment3, "this$0");
                WaveformBinding waveformBinding = liveDataFragment3.binding;
                // Throws if the view binding is null, so this kind must only fire while the
                // fragment's view exists.
                Intrinsics.checkNotNull(waveformBinding);
                ViewGroup mainGroup = waveformBinding.stepCountParameter.stepContainer;
                Intrinsics.checkNotNullExpressionValue(valueOf2, "visible");
                // GONE takes the container out of the layout, not just out of sight.
                mainGroup.setVisibility(valueOf2.booleanValue() ? View.VISIBLE : View.GONE);
                return;
        }
    }
}
