/*
 * Abstract binding base for a list screen whose root is a SinglePointTouchLinearLayout. It stores
 * that root as touchLayout, which the implementation takes from bindings slot 0. It declares no
 * bindable variables.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.ui.view.widget.SinglePointTouchLinearLayout;

public abstract class SinglePointListBinding extends ViewDataBinding {

    public SinglePointListBinding(Object unused, View root, int index, RecyclerView list, SinglePointTouchLinearLayout root1) {
        super(unused, root, index);
        this.touchLayout = root1;
    }

    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public final SinglePointTouchLinearLayout touchLayout;

    // @formatter:on

}
