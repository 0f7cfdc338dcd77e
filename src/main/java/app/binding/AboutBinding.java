/*
 * Binds a static layout of headings, dividers and information texts that has no variables and
 * observes no data. The constructor finds the views through sViewIds, passes them to
 * AbstractAboutBinding and requests a first pass. executeBindings then only clears the single
 * dirty bit, so no pass ever changes a view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dalvono.merlin.consumer.R;

public class AboutBinding extends AbstractAboutBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is kept for the
     * root ConstraintLayout, which the private constructor casts.
     */
    public static final SparseIntArray sViewIds = new SparseIntArray();

    public long dirtyFlags = -1;

    static {
        sViewIds.put(R.id.textViewTitleInformation, 1);
        sViewIds.put(R.id.view_divider1, 2);
        sViewIds.put(R.id.textViewOximetryInformation, 3);
        sViewIds.put(R.id.textViewDalvonoInformation, 4);
        sViewIds.put(R.id.textViewTitleCustomerService, 5);
        sViewIds.put(R.id.view_divider2, 6);
        sViewIds.put(R.id.textViewDalvonoCustomerServiceInformation, 7);
    }

    public AboutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus the seven ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewIds));
    }

    private AboutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Zero local fields because nothing is observed. The slots are passed in the base
        // constructor's parameter order, not in slot order; for example slot 7, the customer
        // service text, goes first.
        super(bindingComponent, root, 0, (TextView) bindings[7], (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[1], (View) bindings[2], (View) bindings[6]);
        ((ConstraintLayout) bindings[0]).setTag(null);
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
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Reports any variable id as set, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
