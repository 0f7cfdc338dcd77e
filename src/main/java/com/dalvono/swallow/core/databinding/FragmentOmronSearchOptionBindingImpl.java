/*
 * Binds the search-option screen, whose root LinearLayout includes a toolbar layout that has its
 * own binding. The constructor maps ten slots, takes the toolbar binding from slot 6 and registers
 * it as contained. After that, invalidation, the lifecycle owner, pending checks and binding
 * passes are all forwarded to the toolbar. When bit 0x1 is set, a pass first applies font aliases
 * to the two buttons and two labels. It then always runs the toolbar's own bindings.
 */
package com.dalvono.swallow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvono.merlin.consumer.R;

public class FragmentOmronSearchOptionBindingImpl extends FragmentOmronSearchOptionBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Ten matches the slot count given to mapBindings. setIncludes(0, ...) records that the
    // toolbar include sits inside the view in slot 0 and that its binding goes to slot 6.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
    sIncludes.setIncludes(
        0,
        new String[]{"layout_toolbar"},
        new int[]{6},
        new int[]{R.layout.layout_toolbar});
    sViewsWithIds = new android.util.SparseIntArray();
    // Views with ids but no binding tags take slots 7 to 9, after the tagged slots 0 to 5 and the
    // include at 6.
    sViewsWithIds.put(R.id.imgQRCode, 7);
    sViewsWithIds.put(R.id.glIconTop, 8);
    sViewsWithIds.put(R.id.glIconBottom, 9);
  }

  // views
  @NonNull
  private final LayoutToolbarBinding mboundView0;

  public FragmentOmronSearchOptionBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private FragmentOmronSearchOptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[9]
        , (androidx.constraintlayout.widget.Guideline) bindings[8]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        );
    this.btnScanDirectly.setTag(null);
    this.btnScanQR.setTag(null);
    this.constraintLayoutWalkthroughFindHub.setTag(null);
    this.lblDescription.setTag(null);
    this.lblTitle.setTag(null);
    this.ll1.setTag(null);
    this.mboundView0 = (LayoutToolbarBinding) bindings[6];
    // mboundView0 must be assigned and registered before invalidateAll runs below, because
    // invalidateAll calls into it. Reversing the order would throw a NullPointerException there.
    setContainedBinding(this.mboundView0);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Invalidating the toolbar as well means a full rebind also reaches the included layout.
    mboundView0.invalidateAll();
    requestRebind();
  }

  @Override
  public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Hands the same owner to the toolbar so its lifecycle-aware bindings follow this screen's
    // lifecycle.
    mboundView0.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the toolbar counts as pending here, because executeBindings runs it.
    if (mboundView0.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
        com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.btnScanDirectly, "nunito_regular");

        com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.btnScanQR, "nunito_regular");

        com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblDescription, "nunito_regular");

        com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblTitle, "nunito_bold");
    }
    // Runs after the fonts and whether or not bit 0x1 was set, so toolbar changes are applied even
    // when this binding itself is clean.
    executeBindingsOn(mboundView0);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
