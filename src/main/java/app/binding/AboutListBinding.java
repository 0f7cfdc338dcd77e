/*
 * Base binding for a layout whose only exposed view is a RecyclerView; it passes the component,
 * root and observer-slot count to ViewDataBinding and keeps the list for callers.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AboutListBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    public AboutListBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            RecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
