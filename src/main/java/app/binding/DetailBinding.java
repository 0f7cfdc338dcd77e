/*
 * Base binding for a view holding four TextViews and a SessionListViewModel variable; subclasses
 * implement setViewModel to store the model and rebind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.SessionListViewModel;

public abstract class DetailBinding extends ViewDataBinding {

    /**
     * Public and mutable, and null until something assigns it.
     */
    public SessionListViewModel viewModel;
    public final TextView primaryTextView;
    public final TextView secondaryTextView;
    public final TextView tertiaryTextView;
    public final TextView quaternaryTextView;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    public DetailBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            TextView primaryTitleView,
            TextView primaryTextView,
            TextView dateTextView,
            TextView timeTextView,
            View firstDividerView,
            View secondDividerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.secondaryTextView = primaryTitleView;
        this.primaryTextView = primaryTextView;
        this.tertiaryTextView = dateTextView;
        this.quaternaryTextView = timeTextView;
    }

    public abstract void setViewModel(SessionListViewModel viewModel);
}
