/*
 * Abstract binding base for the live-data screen. It holds the included step-count binding, a
 * content frame and a waveform texture view, plus a LiveParamVisibleViewModel field that the
 * implementation forwards to the included binding. The static factories inflate or bind
 * fragment_live_data with the default binding component, so the mapper for that layout picks the
 * concrete class.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.LiveParamVisibleViewModel;

import com.dalvono.android.ui.widget.opengl.WaveformTextureView;

public abstract class WaveformBinding extends ViewDataBinding {

    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public WaveformBinding(Object __unused__, View root, int localFieldCount, StepCountBinding stepCountParameter, FrameLayout contentView, WaveformTextureView waveformView) {
        // localFieldCount is the number of observed local fields; the implementation passes 1, for
        // the included binding.
        super(__unused__, root, localFieldCount);
        this.stepCountParameter = stepCountParameter;
        this.contentView = contentView;
        this.waveformView = waveformView;
    }

    public final StepCountBinding stepCountParameter;
    public final FrameLayout contentView;
    public final WaveformTextureView waveformView;
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // BINDABLES
    ////////////////////////////////////////////////////////
    public LiveParamVisibleViewModel model;
    // @formatter:on


    public static final int NONE = 0;

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for fragment_live_data.
  @androidx.annotation.NonNull
  public static WaveformBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return androidx.databinding.ViewDataBinding.<WaveformBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.fragment_live_data, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static WaveformBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WaveformBinding bind(@androidx.annotation.NonNull android.view.View view) {
    // The cast assumes the view was inflated from fragment_live_data.
    return (WaveformBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.fragment_live_data);
  }
}
