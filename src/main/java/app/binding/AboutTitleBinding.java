package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the about screen title row. textView is the only field the constructor sets.
 */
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
}
