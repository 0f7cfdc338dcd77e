/*
 * Binds the sensor status layout by finding sixteen view slots once. On the first binding pass it
 * sets two drawable ids for content-description handling and font aliases on eight text views.
 * Each lifecycle and rebind step is delegated to the included toolbar binding. mDirtyFlags holds
 * the pending work: invalidateAll sets bit 0x2, and executeBindings reads and clears it under the
 * lock.
 */
package com.dalvono.swallow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.viewmodel.SensorStatusViewModel;

public class FragmentWalkthroughSensorStatusBindingImpl extends FragmentWalkthroughSensorStatusBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are sixteen slots. Tagged views use 0 to 11, the toolbar include goes in slot 12
        // inside slot 0, and 13 to 15 are views known only by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {12}, new int[] {R.layout.layout_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gifFindSensor, 13);
        sViewsWithIds.put(R.id.llSensorErrorInformation, 14);
        sViewsWithIds.put(R.id.glLowerMid, 15);
    }
    // views
    @NonNull
    private final LayoutToolbarBinding mboundView01;

    public FragmentWalkthroughSensorStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once, and its array feeds the private constructor
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentWalkthroughSensorStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must agree with the slot layout above. For example, slot 11 becomes
        // btnBoilerPlate and slot 10 becomes btnNext, the reverse of the parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[14]
            );
        // Clears the tags used to locate tagged views. gifFindSensor, glLowerMid and
        // llSensorErrorInformation are found by id and left untouched.
        this.btnBoilerPlate.setTag(null);
        this.btnNext.setTag(null);
        this.constraintLayoutWalkthroughFindHub.setTag(null);
        this.imgOverview.setTag(null);
        this.imgSensor.setTag(null);
        this.lblSensorNotFoundBullet0.setTag(null);
        this.lblSensorNotFoundBullet1.setTag(null);
        this.lblSensorNotFoundBullet2.setTag(null);
        this.lblSensorNotFoundTitle.setTag(null);
        this.lblSensorStatus.setTag(null);
        this.lblTitle.setTag(null);
        this.ll1.setTag(null);
        this.mboundView01 = (LayoutToolbarBinding) bindings[12];
        // Contained registration makes the toolbar's rebind go through this binding.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        // This runs after the field initializers, so mDirtyFlags goes from all ones to just 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the toolbar counts as pending here.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 11 is accepted. Any other id returns false, so the caller knows the variable
        // does not belong to this layout.
        if (11 == variableId) {
            setBindingSensorStatusViewModel((SensorStatusViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBindingSensorStatusViewModel(@Nullable SensorStatusViewModel BindingSensorStatusViewModel) {
        // Stores the reference that getBindingSensorStatusViewModel returns.
        this.mBindingSensorStatusViewModel = BindingSensorStatusViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included toolbar uses the same lifecycle.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change notification returns false.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both ids start at 0, but the same 0x2 bit both assigns them and gates their use, so 0
        // never reaches setImageNameAsContentDesc.
        int imgOverviewDrawable = 0;
        int imgSensorDrawable = 0;
        if ((dirtyFlags & 0x2L) != 0) {
            imgSensorDrawable = R.drawable.onboarding_hand;
            imgOverviewDrawable = R.drawable.ic_walkthrough_3;
        }
        // Example: the first pass after invalidateAll reads 0x2, so both drawables and eight fonts
        // are applied and mDirtyFlags is left at 0. The next pass reads 0, and only the toolbar
        // runs.
        if ((dirtyFlags & 0x2L) != 0) {

            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setImageNameAsContentDesc(this.imgOverview, imgOverviewDrawable);
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setImageNameAsContentDesc(this.imgSensor, imgSensorDrawable);
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.btnBoilerPlate, "nunito_bold");
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.btnNext, "nunito_regular");
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblSensorNotFoundBullet0, "nunito_bold");
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblSensorNotFoundBullet1, "nunito_bold");
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblSensorNotFoundBullet2, "nunito_bold");
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblSensorNotFoundTitle, "nunito_bold");
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblSensorStatus, "nunito_regular");
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblTitle, "nunito_bold");
        }
        // Runs the toolbar's pending bindings on every pass, whether or not this binding's bit was
        // set.
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
