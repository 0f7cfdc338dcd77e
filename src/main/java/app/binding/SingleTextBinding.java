/*
 * Base binding for the about description item, exposing one TextView. Static helpers inflate
 * list_item_about_description or bind an existing root of it through the default binding
 * component.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {

    // TextView bindings
    public final TextView textView;

    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    /**
     * The given TextView is stored as the only view field; the subclass passes the root itself.
     */
    public SingleTextBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            TextView textView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for list_item_about_description.
  @androidx.annotation.NonNull
  public static SingleTextBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<SingleTextBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.list_item_about_description, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static SingleTextBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  /**
   * The view must be a root of list_item_about_description.
   */
  public static SingleTextBinding bind(@androidx.annotation.NonNull android.view.View view) {
    return (SingleTextBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.list_item_about_description);
  }
}
