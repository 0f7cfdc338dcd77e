package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout whose only bound view is textView. The implementation binds no variables.
 */
public abstract class SingleTextBinding extends ViewDataBinding {

    // TextView bindings
    public final TextView textView;

    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    public SingleTextBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            TextView textView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }
}
