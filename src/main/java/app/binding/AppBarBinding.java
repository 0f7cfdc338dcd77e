/*
 * Abstract data-binding base for an app bar layout. It exposes the nested main content binding as
 * a public field and leaves binding a MainViewModel to subclasses through setViewModel.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import app.viewmodel.MainViewModel;

public abstract class AppBarBinding extends ViewDataBinding {

    public final MainContentBindingBase contentBinding;

    public AppBarBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBarLayout,
                         MainContentBindingBase contentBinding, Toolbar toolbar) {

        super(bindingComponent, root, localFieldCount);
        this.contentBinding = contentBinding;
    }

    public abstract void setViewModel(MainViewModel viewModel);

}
