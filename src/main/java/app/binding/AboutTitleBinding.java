/*
 * Base binding for the about-title list item, holding the title TextView. Its static helpers
 * inflate the item layout or attach to a view that is already inflated, and both use the default
 * binding component.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AboutTitleBinding extends ViewDataBinding {

    public final TextView textView;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    public AboutTitleBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            TextView textView,
            View dividerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for list_item_about_title.
  @androidx.annotation.NonNull
  public static AboutTitleBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<AboutTitleBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.list_item_about_title, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static AboutTitleBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // A null parent with attachToRoot false returns a binding whose root is not yet in any view
    // group.
    return inflate(inflater, null, false);
  }

  /**
   * The view must be the root of list_item_about_title, because the mapper builds the binding from
   * that layout id.
   */
  public static AboutTitleBinding bind(@androidx.annotation.NonNull android.view.View view) {
    return (AboutTitleBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.list_item_about_title);
  }
}
