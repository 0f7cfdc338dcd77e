package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.model.card.VitalParameter;

/**
 * Base for a row that shows one VitalParameter with an icon, a label and a value. ItemBinding
 * binds item in executeBindings.
 */
public abstract class AbstractItemBinding extends ViewDataBinding  {

    public static final int sIndex = 0;

    public final ImageView imageView;

    public final TextView labelText;

    public final TextView valueText;

    /**
     * Null until setItem runs.
     */
    public VitalParameter item;

    protected AbstractItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, TextView labelText, TextView valueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.labelText = labelText;
        this.valueText = valueText;
    }

    public abstract void setItem(VitalParameter item);

}
