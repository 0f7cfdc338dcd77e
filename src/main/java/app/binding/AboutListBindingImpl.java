/*
 * Concrete binding for the list layout. The constructor maps the root view, which is itself the
 * RecyclerView, into slot 0 and passes it to the base. No variables or observables are bound here,
 * so a rebind only clears the dirty flags.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public class AboutListBindingImpl extends AboutListBinding {

    // Bit flags of the bindings that still have to be re-evaluated
    public long dirtyFlags = -1;

    public AboutListBindingImpl(
            DataBindingComponent bindingComponent,
            View root
    ) {
        // mapBindings with one slot and no id map returns the root at index 0, so the cast needs
        // the root to be a RecyclerView.
        super(
                bindingComponent,
                root,
                0,
                (RecyclerView) mapBindings(
                        bindingComponent,
                        root,
                        1,
                        null,
                        null
                )[0]
        );

        // Clears the tag that mapBindings read to find this view.
        this.recyclerView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }

        requestRebind();
    }

    /**
     * Reports any id as handled and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
