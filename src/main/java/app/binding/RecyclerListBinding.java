/*
 * Abstract binding base for a layout holding a RecyclerView. It exposes a setter for a
 * TrendAsViewModel and static factories. The factories use the fragment_trend_setting layout and
 * the default binding component, so the binding mapper for that layout decides which concrete
 * class is returned.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.TrendAsViewModel;

public abstract class RecyclerListBinding extends ViewDataBinding {

    public RecyclerListBinding(Object unused, View root, int index, RecyclerView list) { super(unused, root, index); }

    public abstract void setItems(@Nullable TrendAsViewModel viewModel);

    public static final int NONE = 0;

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for fragment_trend_setting.
  @androidx.annotation.NonNull
  public static RecyclerListBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // inflateInternal inflates the layout and returns its binding. With attachToRoot false, root
    // only supplies layout parameters.
    return androidx.databinding.ViewDataBinding.<RecyclerListBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.fragment_trend_setting, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static RecyclerListBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // With no parent and no attachment, the caller must add the returned root view itself.
    return inflate(inflater, null, false);
  }

  public static RecyclerListBinding bind(@androidx.annotation.NonNull android.view.View view) {
    // Binds a view that is already inflated. The cast assumes the view came from
    // fragment_trend_setting.
    return (RecyclerListBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.fragment_trend_setting);
  }
}
