/*
 * Concrete binding for the live-data layout, which includes a step-count layout. The model arrives
 * through setVariable with id 62 and sets bit 0x2. invalidateAll sets 0x4 and also invalidates the
 * included binding, and a change reported by that binding sets 0x1. When bit 0x2 or 0x4 is set,
 * executeBindings passes the model to the included binding. It then always runs the included
 * binding's pending work, so the child is bound in the same pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.viewmodel.LiveParamVisibleViewModel;

import com.dalvono.android.ui.widget.opengl.WaveformTextureView;
import com.dalvono.merlin.consumer.R;

public class WaveformBindingImpl extends WaveformBinding {


    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public static final IncludedLayouts includes = new IncludedLayouts(4);

    static {
        // Slot 1 is filled from the layout_step_count_parameter include inside the view at index
        // 0, which produces the StepCountBinding cast in the constructor.
        includes.setIncludes(0, new String[]{"layout_step_count_parameter"},
                     new int[]{1},
                     new int[]{R.layout.layout_step_count_parameter});
    }

    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        // Slots 2 and 3 are found by id.
        viewIndexes.put(R.id.contentView, 2);
        viewIndexes.put(R.id.waveformView, 3);
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // LIFECYCLE
    ////////////////////////////////////////////////////////
    public WaveformBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root, the included binding, the content frame and the waveform view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIndexes));
    }

    private WaveformBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes the included binding, which onFieldChange handles.
        super(bindingComponent, root, 1,
              (StepCountBinding) bindings[1],
              (FrameLayout) bindings[2],
              (WaveformTextureView) bindings[3]);
        // Makes the child send its rebind requests through this binding.
        setContainedBinding(this.stepCountParameter);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside the 0x6 mask, so a full invalidate sends the model again.
            dirtyFlags = 0x4L;
        }
        // The child is invalidated as well, so it refreshes all of its own views on the next pass.
        this.stepCountParameter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The child's pending work counts too, because executeBindings runs it.
        if (this.stepCountParameter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LiveParamVisibleViewModel model = this.model;
        // Only bits 0x2 and 0x4 resend the model; a child field change (0x1) on its own does not.
        if ((dirtyFlags & 0x6L) != 0) {
            stepCountParameter.setStepModel(model);
        }
        // Runs after the model is handed over, so the child binds with the current model.
        ViewDataBinding.executeBindingsOn(stepCountParameter);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        switch (variableId) {
            case 62:
                // The model is stored and flagged here directly, since there is no separate
                // setter.
                this.model = (LiveParamVisibleViewModel) value;
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                notifyPropertyChanged(62);
                super.requestRebind();
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                // Local field 0 is the included step-count binding.
                return onFieldChange0((StepCountBinding) object, fieldId);
            }
        }
        return false;
    }

    private boolean onFieldChange0(StepCountBinding object, int fieldId) {
        switch (fieldId) {
            // Field id 0 sets bit 0x1, and returning true tells the framework the change matters
            // so it can schedule a rebind.
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }


    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // BINDABLE MUTATORS
    ////////////////////////////////////////////////////////
    public long dirtyFlags = -1L;


    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner, so its observations follow this screen's lifecycle.
        this.stepCountParameter.setLifecycleOwner(lifecycleOwner);
    }
    // @formatter:on


}
