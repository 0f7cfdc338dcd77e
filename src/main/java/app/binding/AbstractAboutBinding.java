/*
 * Base type for the about screen binding, with static helpers that inflate the fragment_support
 * layout or bind an existing view of it, both through the default binding component. Both inflate
 * overloads lead to inflateInternal, and bind casts the library's result to this type.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractAboutBinding extends ViewDataBinding  {

    public static final int sIndex = 0;

    protected AbstractAboutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textViewDalvonoCustomerServiceInformation, TextView textViewDalvonoInformation, TextView textViewOximetryInformation, TextView textViewTitleCustomerService, TextView textViewTitleInformation, View viewDivider1, View viewDivider2) {
        super(_bindingComponent, _root, _localFieldCount);
    }

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for fragment_support.
  @androidx.annotation.NonNull
  public static AbstractAboutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // inflateInternal inflates the layout and returns the binding the library has for it, typed
    // here as this class.
    return androidx.databinding.ViewDataBinding.<AbstractAboutBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.fragment_support, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static AbstractAboutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is not added anywhere and gets no layout params
    // from a parent; the caller places it.
    return inflate(inflater, null, false);
  }

  public static AbstractAboutBinding bind(@androidx.annotation.NonNull android.view.View view) {
    // The cast holds only when view is the root of a fragment_support layout.
    return (AbstractAboutBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.fragment_support);
  }
}
