/*
 * Holds the button and list of the profiles layout plus the view model they are bound to. A
 * subclass supplies setViewModel and the binding pass.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ProfilesViewModel;

public abstract class ProfilesBindingBase extends ViewDataBinding {

    public static final int NONE;

    static {
        NONE = 0;
    }

    public final @NonNull com.google.android.material.floatingactionbutton.FloatingActionButton fab;

    public final @NonNull androidx.recyclerview.widget.RecyclerView profilesList;

    /**
     * Read on every binding pass. Set it through setViewModel so the change marks a dirty bit and
     * triggers a rebind.
     */
    public ProfilesViewModel mViewModel;

    public ProfilesBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.floatingactionbutton.FloatingActionButton fab
        , androidx.recyclerview.widget.RecyclerView profilesList
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fab = fab;
        this.profilesList = profilesList;
    }

    public abstract void setViewModel(@Nullable ProfilesViewModel viewModel);
}
