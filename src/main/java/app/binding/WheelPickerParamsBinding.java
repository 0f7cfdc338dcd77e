/*
 * Concrete binding for a layout with two wheel pickers, their labels, a title, a dot separator, a
 * group and a padding view; it extends AbstractTimePickerBinding. It maps nine slots, passes the
 * views to the base constructor, and keeps one dirty bit. There are no bindable variables, so
 * executeBindings only clears that bit and the rest serves the framework's rebind bookkeeping.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalvono.merlin.consumer.R;

public class WheelPickerParamsBinding extends AbstractTimePickerBinding {

    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        // Slots 1 to 8 are all found by id; slot 0 is the root ConstraintLayout.
        viewIndexes.put(R.id.wheelPickerParam2Padding, 1);
        viewIndexes.put(R.id.param2Label, 2);
        viewIndexes.put(R.id.param1Label, 3);
        viewIndexes.put(R.id.tvDot, 4);
        viewIndexes.put(R.id.lblTitle, 5);
        viewIndexes.put(R.id.wheelPickerParam2Group, 6);
        viewIndexes.put(R.id.wheelPickerParam2, 7);
        viewIndexes.put(R.id.wheelPickerParam1, 8);
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // LIFECYCLE
    ////////////////////////////////////////////////////////
    public WheelPickerParamsBinding(DataBindingComponent bindingComponent, View root) {
        // 9 slots, indexes 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, viewIndexes));
    }

    private WheelPickerParamsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order: lblTitle (slot
        // 5) comes first and the root (slot 0) fifth.
        super(bindingComponent, root, 0,
              (AppCompatTextView) bindings[5],
              (AppCompatTextView) bindings[3],
              (AppCompatTextView) bindings[2],
              (AppCompatTextView) bindings[4],
              (ConstraintLayout) bindings[0],
              (WheelPicker) bindings[8],
              (WheelPicker) bindings[7],
              (Group) bindings[6],
              (View) bindings[1]);
        // Clears the mapping tag on pickerLayout before this binding is stored on the root.
        this.pickerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used, and any nonzero value means bindings are pending.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return 0 != dirtyFlags;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under one lock keeps a concurrent invalidateAll from being lost
            // between the two steps.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return true;
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // BINDABLE MUTATORS
    ////////////////////////////////////////////////////////
    public long dirtyFlags = -1L;
    // @formatter:on
}
