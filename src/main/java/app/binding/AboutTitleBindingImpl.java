/*
 * Concrete binding for the about-title item. The public constructor runs mapBindings with an id
 * map that puts the two id-bearing views at slots 1 and 2, and the private constructor hands those
 * views to the base. Nothing is bound, so executeBindings only resets the dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dalvono.merlin.consumer.R;

public class AboutTitleBindingImpl extends AboutTitleBinding {
    /**
     * Maps view ids to slots in the array that mapBindings returns; slot 0 holds the
     * ConstraintLayout.
     */
    public static final SparseIntArray viewIndexMap = new SparseIntArray();
    static {
        viewIndexMap.put(R.id.textViewTitleAbout, 1);
        viewIndexMap.put(R.id.view_divider1, 2);
    }

    // Bit flags of the bindings that still have to be re-evaluated
    public long dirtyFlags = -1;

    public AboutTitleBindingImpl(
            DataBindingComponent bindingComponent,
            View aboutTitleConstraintLayout
    ) {
        // The array size 3 must exceed the highest mapped slot, which is 2.
        this(
                bindingComponent,
                aboutTitleConstraintLayout,
                mapBindings(
                        bindingComponent,
                        aboutTitleConstraintLayout,
                        3,
                        null,
                        viewIndexMap
                )
        );
    }

    private AboutTitleBindingImpl(
            DataBindingComponent bindingComponent,
            View aboutTitleConstraintLayout,
            Object[] bindings
    ) {
        super(
                bindingComponent,
                aboutTitleConstraintLayout,
                0,
                (TextView) bindings[1],
                (View) bindings[2]
        );

        final ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
        constraintLayout0.setTag(null);

        setRootTag(aboutTitleConstraintLayout);
        // Marks everything dirty and requests a rebind, so hasPendingBindings reports true until
        // the first executeBindings runs.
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
     * Returns true for any id and stores nothing.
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
