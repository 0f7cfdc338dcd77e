/*
 * Abstract data-binding base for a header layout that keeps an image view and three text views as
 * public fields and holds a public ParamSettingsViewModel that subclasses set through
 * setViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ParamSettingsViewModel;

public abstract class ProfileHeaderBinding extends ViewDataBinding {

    public static final int ZERO;

    public final ImageView photoView;

    public final TextView firstView;

    public final TextView secondView;

    public final TextView thirdView;

    public ParamSettingsViewModel viewModel;

    static {
        // Assigned in the static initializer rather than at declaration, so ZERO is not a
        // compile-time constant and reads of it are not inlined by the Java compiler.
        ZERO = 0;
    }

    public ProfileHeaderBinding(Object bindingComponent, View root, int localFieldCount,
                                Guideline glStart, Guideline glEnd, ImageView photoView,
                                TextView firstView, TextView secondView, TextView thirdView) {
        super(bindingComponent, root, localFieldCount);
        this.photoView = photoView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    public abstract void setViewModel(ParamSettingsViewModel viewModel);

}
