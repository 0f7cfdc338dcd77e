/*
 * Base binding holding two TextViews and a SessionDetailViewModel variable, which subclasses set
 * through setViewModel. The static helpers inflate fragment_session_detail_tab or bind an existing
 * root with the default component.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.SessionDetailViewModel;

public abstract class ClockHeaderBinding extends ViewDataBinding {

    /**
     * Holds the last model passed to setViewModel. The subclass reads it on each rebind, and it
     * may be null.
     */
    public SessionDetailViewModel viewModel;
    public final TextView titleView;
    public final TextView valueView;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    public ClockHeaderBinding(
            Object bindingComponent,
            View root0,
            int localFieldCount,
            ImageView clockImageView,
            TextView titleView,
            TextView valueView
    ) {
        super(bindingComponent, root0, localFieldCount);
        this.titleView = titleView;
        this.valueView = valueView;
    }

    /**
     * Implementations store the model, mark it dirty and request a rebind.
     */
    public abstract void setViewModel(SessionDetailViewModel viewModel);

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for fragment_session_detail_tab.
  @androidx.annotation.NonNull
  public static ClockHeaderBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<ClockHeaderBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.fragment_session_detail_tab, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static ClockHeaderBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  /**
   * Requires a root inflated from fragment_session_detail_tab.
   */
  public static ClockHeaderBinding bind(@androidx.annotation.NonNull android.view.View view) {
    return (ClockHeaderBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.fragment_session_detail_tab);
  }
}
