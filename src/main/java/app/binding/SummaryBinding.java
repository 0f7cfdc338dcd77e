/*
 * Base binding for a summary row, holding three TextViews, their ConstraintLayout container and a
 * Module variable; it has no setter, factory or rebind logic of its own.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.model.Module;

public abstract class SummaryBinding extends ViewDataBinding {

    public final TextView primaryTextView;
    /**
     * Public and mutable; starts null.
     */
    public Module viewModel;
    public final TextView secondaryTextView;
    public final ConstraintLayout containerLayout;
    public final TextView tertiaryTextView;

    /**
     * Stores the four views in the fields of the same names after the base constructor runs.
     */
    public SummaryBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            TextView primaryTextView,
            TextView secondaryTextView,
            ConstraintLayout containerLayout,
            TextView tertiaryTextView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.primaryTextView = primaryTextView;
        this.secondaryTextView = secondaryTextView;
        this.containerLayout = containerLayout;
        this.tertiaryTextView = tertiaryTextView;
    }
}
