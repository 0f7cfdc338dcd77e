package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.ProfileViewModel;

/**
 * Binding for a list screen with a summary line. The constructor takes the list but keeps no field
 * for it.
 */
public abstract class RecyclerBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;
  @NonNull
  public final TextView summaryText;
  public ProfileViewModel viewModel;

  static {
    DEFAULT_VALUE = 0;
  }

  /**
   * _localFieldCount is the number of observable fields that the subclass registers with the base
   * class.
   */
  public RecyclerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView list, TextView summaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryText = summaryText;
  }

  public abstract void setViewModel(@Nullable ProfileViewModel viewModel);
}
