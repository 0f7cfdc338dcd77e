package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.TrendAsViewModel;

/**
 * Base for a single-list layout whose items come from a TrendAsViewModel passed to setItems; null
 * is allowed.
 */
public abstract class RecyclerListBinding extends ViewDataBinding {

    public RecyclerListBinding(Object unused, View root, int index, RecyclerView list) { super(unused, root, index); }

    public abstract void setItems(@Nullable TrendAsViewModel viewModel);

    public static final int NONE = 0;
}
