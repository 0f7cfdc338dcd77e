/*
 * Concrete binding for a layout that is a single TextView: mapBindings returns that root at slot
 * 0, and it becomes textView. With nothing to bind, executeBindings only clears the dirty flags
 * set by invalidateAll.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

public class SingleTextBindingImpl extends SingleTextBinding {

    // Bit flags of the bindings that still have to be re-evaluated
    public long dirtyFlags = -1;

    public SingleTextBindingImpl(
            DataBindingComponent bindingComponent,
            View textView
    ) {
        super(
                bindingComponent,
                textView,
                0,
                (TextView) mapBindings(
                        bindingComponent,
                        textView,
                        1,
                        null,
                        null
                )[0]
        );

        // Removes the tag that mapBindings used to find the view.
        this.textView.setTag(null);

        setRootTag(textView);
        // Sets 0x1, so hasPendingBindings is true until the first rebind.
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
     * Treats every id as handled and keeps no value.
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
