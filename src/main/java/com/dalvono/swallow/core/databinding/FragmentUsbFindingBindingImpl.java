/*
 * Binds the USB pairing layout, keeping its root ConstraintLayout privately in slot 0 and six
 * views found by id in slots 1 to 6. A view model can be set through setVariable or setViewModel,
 * and either way it is only stored. A binding pass applies nothing to the views. It just clears
 * the dirty flags set by invalidateAll, so hasPendingBindings turns false once the pass has run.
 */
package com.dalvono.swallow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvono.merlin.consumer.R;

public class FragmentUsbFindingBindingImpl extends FragmentUsbFindingBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // All six child views are located by id, so only the root is placed by binding tag.
    sViewsWithIds.put(R.id.btn_back, 1);
    sViewsWithIds.put(R.id.btn_skip, 2);
    sViewsWithIds.put(R.id.btn_next, 3);
    sViewsWithIds.put(R.id.nav_btns, 4);
    sViewsWithIds.put(R.id.pager, 5);
    sViewsWithIds.put(R.id.tabs, 6);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentUsbFindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentUsbFindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order. btnNext comes from slot 3 and
    // btnSkip from slot 2.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[4]
        , (androidx.viewpager.widget.ViewPager) bindings[5]
        , (com.google.android.material.tabs.TabLayout) bindings[6]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 is the flag this binding sets on invalidation. executeBindings clears every bit
        // without testing any of them.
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
    // 92 is the id of the viewModel variable
    if (92 == variableId) {
      setViewModel((com.dalvono.swallow.core.models.viewmodel.USBPairingViewModel) variable);
    }
    else {
      // Any other id reports false, so the caller can tell the variable was not taken. A value of
      // the wrong type for id 92 throws ClassCastException at the cast above.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.dalvono.swallow.core.models.viewmodel.USBPairingViewModel ViewModel) {
    // Only stores the reference; no dirty bit is set and no rebind is requested.
    this.mViewModel = ViewModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
