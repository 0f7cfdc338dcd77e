/*
 * Holds the icon and switch of a setting row and the settings view model they show. A subclass
 * implements setViewModel and the binding pass.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class SwitchBindingBase extends ViewDataBinding {
    public static final int NONE;

    static {
        NONE = 0;
    }

    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat toggle;

    /**
     * Read both by the binding pass and by the switch's inverse listener when the user toggles it.
     */
    public app.viewmodel.ParamSettingsViewModel viewModel;

    public SwitchBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon
        , androidx.appcompat.widget.SwitchCompat toggle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.toggle = toggle;
    }
    public abstract void setViewModel(@Nullable app.viewmodel.ParamSettingsViewModel ViewModel);
}
