/*
 * Observes one LiveData, stepCountVisibleData on LiveParamVisibleViewModel, and sets the calories
 * and distance rows to VISIBLE when it holds true and GONE otherwise. Dirty bit 0x1 comes from
 * that LiveData, 0x2 from setStepModel and 0x4 from invalidateAll; all three feed the single mask
 * 0x7, so any of them redoes the whole binding. The LiveData reports changes only while the
 * binding has a lifecycle owner.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.viewmodel.LiveParamVisibleViewModel;
import com.dalvono.merlin.consumer.R;

public class StepCountBindingImpl extends StepCountBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Ten views are located by id at slots 3 to 12; slots 0 to 2, the container and the calories
    // and distance rows, come from binding tags.
    sViewsWithIds.put(R.id.clStepCountInfo, 3);
    sViewsWithIds.put(R.id.ivStep, 4);
    sViewsWithIds.put(R.id.tvStepCount, 5);
    sViewsWithIds.put(R.id.lblStepUnit, 6);
    sViewsWithIds.put(R.id.ivCalories, 7);
    sViewsWithIds.put(R.id.lblCaloriesValue, 8);
    sViewsWithIds.put(R.id.lblCalories, 9);
    sViewsWithIds.put(R.id.ivDistance, 10);
    sViewsWithIds.put(R.id.lblDistanceValue, 11);
    sViewsWithIds.put(R.id.lblDistanceUnit, 12);
  }

  public long mDirtyFlags = -1L;

  public StepCountBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  private StepCountBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 1 reserves slot 0 for stepCountVisibleData, the only LiveData observed.
    super(bindingComponent, root, 1
        , (ConstraintLayout) bindings[0]
        , (ConstraintLayout) bindings[1]
        , (ConstraintLayout) bindings[2]
        , (ConstraintLayout) bindings[3]
        , (ImageView) bindings[7]
        , (ImageView) bindings[10]
        , (ImageView) bindings[4]
        , (TextView) bindings[9]
        , (TextView) bindings[8]
        , (TextView) bindings[12]
        , (TextView) bindings[11]
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        );
    // These three are the tag-located views, so their binding tags are cleared once mapping is
    // done.
    this.caloriesRow.setTag(null);
    this.distanceRow.setTag(null);
    this.stepContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting 0x4 replaces the initial -1 and still falls inside mask 0x7.
        mDirtyFlags = 0x4L;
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
    // Any other id returns false and leaves the model unchanged.
    if (62 == variableId) {
      setStepModel((LiveParamVisibleViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setStepModel(LiveParamVisibleViewModel StepModel) {
    this.mViewModel = StepModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(62);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeStepModelStepCountVisibleData((LiveData) object, fieldId);
    }
    return false;
  }
  private boolean onChangeStepModelStepCountVisibleData(LiveData StepModelStepCountVisibleData, int fieldId) {
    // Changes from the LiveData arrive as field id 0; other ids do not dirty the binding.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing the flags before reading the model lets changes made during this pass request
      // another pass.
      mDirtyFlags = 0;
    }
    LiveData stepModelStepCountVisibleData = null;
    LiveParamVisibleViewModel stepModel = mViewModel;
    boolean androidxDatabindingViewDataBindingSafeUnboxStepModelStepCountVisibleDataGetValue = false;
    int stepModelStepCountVisibleDataBooleanTrueViewVISIBLEViewGONE = 0;
    java.lang.Boolean stepModelStepCountVisibleDataGetValue1 = null;

    // Example: the LiveData switches to true and sets 0x1; 0x1 & 0x7 is non-zero, so the value is
    // read and unboxed to true, and both rows become VISIBLE.
    if ((dirtyFlags & 0x7L) != 0) {


      if (stepModel != null) {
        // read stepModel.stepCountVisibleData
        stepModelStepCountVisibleData = stepModel.stepCountVisibleData;
      }
      // Registration follows the current model's LiveData; a null model passes null and drops any
      // earlier observer.
      updateLiveDataRegistration(0, stepModelStepCountVisibleData);

      if (stepModelStepCountVisibleData != null) {
        // read stepModel.stepCountVisibleData.getValue()
        stepModelStepCountVisibleDataGetValue1 = (java.lang.Boolean) stepModelStepCountVisibleData.getValue();
      }


      // read ViewDataBinding.safeUnbox(stepModel.stepCountVisibleData.getValue())
      androidxDatabindingViewDataBindingSafeUnboxStepModelStepCountVisibleDataGetValue = ViewDataBinding.safeUnbox(stepModelStepCountVisibleDataGetValue1);
      if((dirtyFlags & 0x7L) != 0) {
        if(androidxDatabindingViewDataBindingSafeUnboxStepModelStepCountVisibleDataGetValue) {
              dirtyFlags |= 0x10L;
        }
        else {
              dirtyFlags |= 0x8L;
        }
      }


      // read ViewDataBinding.safeUnbox(stepModel.stepCountVisibleData.getValue()) ? View.VISIBLE : View.GONE
      stepModelStepCountVisibleDataBooleanTrueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxStepModelStepCountVisibleDataGetValue) ? (View.VISIBLE) : (View.GONE));
    }
    // Both rows share one visibility: a null model, LiveData or value unboxes to false and hides
    // them with GONE, so they take no space; stepRow and stepContainer are never hidden here.
    if ((dirtyFlags & 0x7L) != 0) {
      this.caloriesRow.setVisibility(stepModelStepCountVisibleDataBooleanTrueViewVISIBLEViewGONE);
      this.distanceRow.setVisibility(stepModelStepCountVisibleDataBooleanTrueViewVISIBLEViewGONE);
    }
  }
}
