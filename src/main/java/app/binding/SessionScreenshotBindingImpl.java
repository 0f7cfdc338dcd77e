/*
 * Screenshot binding with no expressions: the constructor maps the views and marks the root, and
 * executeBindings only clears the dirty flag, so the binding itself never writes to the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dalvono.merlin.consumer.R;

public class SessionScreenshotBindingImpl extends SessionScreenshotBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    // Four views are found by id at slots 1 to 4; slot 0 is the root, which is located by its
    // binding tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.screenshot, 1);
    sViewsWithIds.put(R.id.progress_container, 2);
    sViewsWithIds.put(R.id.progress, 3);
    sViewsWithIds.put(R.id.progress_label, 4);
  }

  public long mDirtyFlags = -1L;

  public SessionScreenshotBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private SessionScreenshotBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 0: nothing is observed, which is why onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (ProgressBar) bindings[3]
        , (LinearLayout) bindings[2]
        , (TextView) bindings[4]
        , (FrameLayout) bindings[1]
        );
    ((ConstraintLayout) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit is enough because there is nothing to recompute; it only keeps
        // hasPendingBindings true until the next executeBindings.
        mDirtyFlags = 0x1L;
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
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      return variableSet;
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
}
