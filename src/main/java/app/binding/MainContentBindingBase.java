/*
 * Holds the included banner binding and the banner view model for the content layout. A subclass
 * implements setViewModel to store the model and schedule a rebind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class MainContentBindingBase extends ViewDataBinding {
    @NonNull
    public final app.binding.EventMuteBinding exceptionBanner;

    public app.viewmodel.ExBannerViewModel mViewModel;

    public MainContentBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , app.binding.EventMuteBinding exceptionBanner
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.exceptionBanner = exceptionBanner;
    }
    public abstract void setViewModel(@Nullable app.viewmodel.ExBannerViewModel ViewModel);
}
