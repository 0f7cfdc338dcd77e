package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.SessionDetailViewModel;

/**
 * Base for the clock header layout. ClockHeaderBindingImpl binds the viewModel's session onto
 * titleView and valueView.
 */
public abstract class ClockHeaderBinding extends ViewDataBinding {

    public SessionDetailViewModel viewModel;
    public final TextView titleView;
    public final TextView valueView;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    public ClockHeaderBinding(
            Object bindingComponent,
            View root0,
            int localFieldCount,
            ImageView clockImageView,
            TextView titleView,
            TextView valueView
    ) {
        super(bindingComponent, root0, localFieldCount);
        this.titleView = titleView;
        this.valueView = valueView;
    }

    /**
     * Implementations store the model and request a rebind.
     */
    public abstract void setViewModel(SessionDetailViewModel viewModel);
}
