/*
 * Base type for one vital parameter row of list_item_parameter_about: an icon, a label text, a
 * value text and the VitalParameter they show. ItemBinding implements setItem. The static helpers
 * here inflate that layout or bind an already inflated one through the default binding component.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.model.card.VitalParameter;

public abstract class AbstractItemBinding extends ViewDataBinding  {

    public static final int sIndex = 0;

    public final ImageView imageView;

    public final TextView labelText;

    public final TextView valueText;

    /**
     * Set it through setItem so the change is flagged and a rebind is requested.
     */
    public VitalParameter item;

    protected AbstractItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, TextView labelText, TextView valueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.labelText = labelText;
        this.valueText = valueText;
    }

    public abstract void setItem(VitalParameter item);

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for list_item_parameter_about.
  @androidx.annotation.NonNull
  public static AbstractItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // inflateInternal inflates the row layout and returns the binding the library maps to it.
    return androidx.databinding.ViewDataBinding.<AbstractItemBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.list_item_parameter_about, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static AbstractItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Passes no parent and no attach; the caller adds the returned root itself.
    return inflate(inflater, null, false);
  }

  public static AbstractItemBinding bind(@androidx.annotation.NonNull android.view.View view) {
    // The cast holds only when view is the root of a list_item_parameter_about layout.
    return (AbstractItemBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.list_item_parameter_about);
  }
}
