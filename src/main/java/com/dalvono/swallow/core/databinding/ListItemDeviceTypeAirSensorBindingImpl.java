/*
 * Shows one ModuleID in the air-sensor list item by copying its name, description and icon
 * resource ids into two text views and an image view. setModuleID or setVariable stores the value
 * and sets bit 0x1, invalidateAll sets bit 0x2, and each of them then schedules a rebind.
 * executeBindings takes and clears the bits under the object's lock, and if either bit was set it
 * reads the three ids and applies them. All four views are located by layout tags rather than ids,
 * so the constructor clears each tag once mapping is done.
 */
package com.dalvono.swallow.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


public class ListItemDeviceTypeAirSensorBindingImpl extends ListItemDeviceTypeAirSensorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Because there is no id table, mapBindings fills the four slots from view tags only, with
        // slot 0 as the root.
        sViewsWithIds = null;
    }

    public ListItemDeviceTypeAirSensorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListItemDeviceTypeAirSensorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Each mapped view's tag is cleared, including the root's, and setRootTag then places this
        // binding on the root.
        this.constraintLayoutDeviceType.setTag(null);
        this.imgDeviceType.setTag(null);
        this.lblDeviceDescription.setTag(null);
        this.lblDeviceName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 requests a full refresh. It falls inside the 0x3 mask in
                // executeBindings, so the next pass rewrites every view even if moduleID never
                // changed.
                mDirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.moduleID is accepted, and it returns true. Any other id returns false and
        // changes nothing. A non-null value that is not a ModuleID throws ClassCastException at
        // the cast.
        if (com.dalvono.swallow.core.ui.BR.moduleID == variableId) {
            setModuleID((com.dalvono.swallow.core.models.communication.ModuleID) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModuleID(@Nullable com.dalvono.swallow.core.models.communication.ModuleID ModuleID) {
        // The field is written before the flag is set, so the pass that requestRebind schedules
        // sees the new value.
        this.mModuleID = ModuleID;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers registered for BR.moduleID on this binding are told that the property changed.
        notifyPropertyChanged(com.dalvono.swallow.core.ui.BR.moduleID);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is copied once, so all three reads use the same ModuleID even if setModuleID
        // runs during the pass.
        com.dalvono.swallow.core.models.communication.ModuleID moduleID = mModuleID;
        int moduleIDNameRes = 0;
        int moduleIDDescriptionRes = 0;
        int moduleIDDisplayIconRes = 0;

        // For example, after setModuleID alone, dirtyFlags is 0x1, and 0x1 & 0x3 = 0x1, so the ids
        // are read. After invalidateAll, dirtyFlags is 0x2, and 0x2 & 0x3 = 0x2, which gives the
        // same result. When dirtyFlags is 0, nothing is read or applied.
        if ((dirtyFlags & 0x3L) != 0) {
                // When moduleID is null, the three ids keep their initial value of 0, and that 0
                // is what the views below receive.
                if (moduleID != null) {
                    // read moduleID.nameRes, moduleID.descriptionRes, moduleID.displayIconRes
                    moduleIDNameRes = moduleID.getNameRes();
                    moduleIDDescriptionRes = moduleID.getDescriptionRes();
                    moduleIDDisplayIconRes = moduleID.getDisplayIconRes();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1
            this.imgDeviceType.setImageResource(moduleIDDisplayIconRes);
            // The text views receive resource ids rather than strings, so the text is resolved
            // from the app's resources at this point.
            this.lblDeviceDescription.setText(moduleIDDescriptionRes);
            this.lblDeviceName.setText(moduleIDNameRes);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): moduleID
        flag 1 (0x2L): null
    flag mapping end*/
}
