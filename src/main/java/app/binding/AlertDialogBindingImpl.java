/*
 * Concrete binding for the alert dialog. The id map assigns the title, divider, two message texts
 * and two buttons to slots 1 to 6, mapBindings fills a seven-slot array from the inflated layout,
 * and the private constructor passes those views to the base in its parameter order. No variables
 * are bound, so a rebind only clears the dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dalvono.merlin.consumer.R;

public class AlertDialogBindingImpl extends AlertDialogBinding {
    /**
     * Slot numbers here must match the indices the private constructor reads; a mismatch puts the
     * wrong view in a field or throws ClassCastException.
     */
    public static final SparseIntArray viewIndexMap = new SparseIntArray();
    static {
        viewIndexMap.put(R.id.lblTitle, 1);
        viewIndexMap.put(R.id.divide_title, 2);
        viewIndexMap.put(R.id.lblMessage, 3);
        viewIndexMap.put(R.id.lblMessageLong, 4);
        viewIndexMap.put(R.id.btnAction1, 5);
        viewIndexMap.put(R.id.btnAction2, 6);
    }

    // Bit flags of the bindings that still have to be re-evaluated
    public long dirtyFlags = -1;

    public AlertDialogBindingImpl(
            DataBindingComponent bindingComponent,
            View constraintLayout
    ) {
        this(
                bindingComponent,
                constraintLayout,
                mapBindings(
                        bindingComponent,
                        constraintLayout,
                        7,
                        null,
                        viewIndexMap
                )
        );
    }

    private AlertDialogBindingImpl(
            DataBindingComponent bindingComponent,
            View constraintLayout,
            Object[] bindings
    ) {
        // Slot 0, the ConstraintLayout, becomes group. Slots 5 and 6 are the buttons, 3 and 4 the
        // messages, and 1 the title.
        super(
                bindingComponent,
                constraintLayout,
                0,
                (ConstraintLayout) bindings[0],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (View) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[1]
        );

        final ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
        constraintLayout0.setTag(null);

        setRootTag(constraintLayout);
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
     * Any id is reported as handled; nothing is stored.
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
