/*
 * Declares the binding for fragment_parameter_threshold_setting, which exposes the summary text
 * view and holds a ProfileViewModel. The static inflate and bind methods create or attach
 * instances through ViewDataBinding with the default DataBindingUtil component. The constructor
 * keeps only summaryText as a field.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.ProfileViewModel;

public abstract class RecyclerBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;
  @NonNull
  public final TextView summaryText;
  public ProfileViewModel viewModel;

  static {
    // Assigned in a static block, so callers read it at run time rather than an inlined 0.
    DEFAULT_VALUE = 0;
  }

  public RecyclerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView list, TextView summaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryText = summaryText;
  }

  public abstract void setViewModel(@Nullable ProfileViewModel viewModel);

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for fragment_parameter_threshold_setting.
  @androidx.annotation.NonNull
  public static RecyclerBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<RecyclerBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.fragment_parameter_threshold_setting, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static RecyclerBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // A null parent and attachToRoot false give a standalone view that the caller adds later.
    return inflate(inflater, null, false);
  }

  public static RecyclerBinding bind(@androidx.annotation.NonNull android.view.View view) {
    // The cast holds only for a view from fragment_parameter_threshold_setting, whose layout id is
    // passed to pick the binding.
    return (RecyclerBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.fragment_parameter_threshold_setting);
  }
}
