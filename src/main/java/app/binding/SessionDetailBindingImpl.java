/*
 * Keeps three views in step with LiveData fields of SessionDetailViewModel: hasRequestData shows
 * or hides nextButton, hasSessionsData shows or hides previousButton, and sessionsData feeds
 * detailLabel through ViewBindings.setTagList. Dirty bits 0x1, 0x2 and 0x4 belong to those three
 * fields, 0x8 to setSessionModel and 0x10 to invalidateAll. Each view has its own mask, so a
 * single LiveData change redoes only one view. Observation needs the binding to have a lifecycle
 * owner.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import app.binding.adapters.ViewBindings;
import app.viewmodel.SessionDetailViewModel;
import com.dalvono.merlin.consumer.R;

import java.util.List;

public class SessionDetailBindingImpl extends SessionDetailBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Seven views are located by id at slots 4 to 10; slots 0 to 3 come from the layout's binding
    // tags.
    sViewsWithIds.put(R.id.viewpager_session_detail, 4);
    sViewsWithIds.put(R.id.imageview_previous, 5);
    sViewsWithIds.put(R.id.imageview_next, 6);
    sViewsWithIds.put(R.id.imageview_trainingPeaks, 7);
    sViewsWithIds.put(R.id.view_separator, 8);
    sViewsWithIds.put(R.id.container_session_detail, 9);
    sViewsWithIds.put(R.id.screenshot_generator, 10);
  }

  public long mDirtyFlags = -1L;

  public SessionDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Eleven slots in all: the root, three tagged views and seven id views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private SessionDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Three local field slots, one for each observed LiveData: 0 hasRequestData, 1
    // hasSessionsData, 2 sessionsData.
    super(bindingComponent, root, 3
        , (FrameLayout) bindings[9]
        , (ImageView) bindings[1]
        , (ImageView) bindings[3]
        , (ImageView) bindings[6]
        , (ImageView) bindings[5]
        , (ImageView) bindings[7]
        , (FrameLayout) bindings[10]
        , (TextView) bindings[2]
        , (View) bindings[8]
        , (ViewPager) bindings[4]
        );
    // Only the views found through binding tags have their tags cleared here.
    this.previousButton.setTag(null);
    this.nextButton.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.detailLabel.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 lies in all three view masks 0x19, 0x1a and 0x1c, so invalidation rebinds every
        // view.
        mDirtyFlags = 0x10L;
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
    // Any other variable id is refused with false, and mViewModel stays unchanged.
    if (92 == variableId) {
      setSessionModel((SessionDetailViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setSessionModel(SessionDetailViewModel SessionModel) {
    this.mViewModel = SessionModel;
    synchronized(this) {
      // Bit 0x8 is likewise in all three masks, so a new model re-reads and re-registers all three
      // LiveData fields.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(92);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The case number is the slot given to updateLiveDataRegistration, and it decides which dirty
    // bit is set.
    switch (localFieldId) {
      case 0 :
        return onChangeSessionModelHasRequestData((LiveData) object, fieldId);
      case 1 :
        return onChangeSessionModelHasSessionsData((LiveData) object, fieldId);
      case 2 :
        return onChangeSessionModelSessionsData((androidx.lifecycle.MutableLiveData) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSessionModelHasRequestData(LiveData SessionModelHasRequestData, int fieldId) {
    // Only field id 0, the id that LiveData changes arrive with, marks the binding dirty.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSessionModelHasSessionsData(LiveData SessionModelHasSessionsData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSessionModelSessionsData(androidx.lifecycle.MutableLiveData SessionModelSessionsData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Flags are copied and cleared under the lock, so a setter call or LiveData change during this
    // pass sets fresh bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LiveData<java.lang.Boolean> sessionModelHasRequestData = null;
    SessionDetailViewModel sessionModel = mViewModel;
    LiveData<java.lang.Boolean> sessionModelHasSessionsData = null;
    int sessionModelHasRequestDataViewVISIBLEViewGONE = 0;
    int sessionModelHasSessionsDataViewVISIBLEViewINVISIBLE = 0;
    boolean androidxDatabindingViewDataBindingSafeUnboxSessionModelHasSessionsDataGetValue = false;
    java.lang.Boolean sessionModelHasSessionsDataGetValue = null;
    List sessionModelSessionsDataGetValue = null;
    java.lang.Boolean sessionModelHasRequestDataGetValue = null;
    LiveData sessionModelSessionsData = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxSessionModelHasRequestDataGetValue = false;

    // 0x1f is the union of all five bits; any set bit enters the computation, and the inner masks
    // then pick which fields to read.
    if ((dirtyFlags & 0x1fL) != 0) {


      // Example: hasRequestData changes and sets 0x1; 0x1 & 0x19 is non-zero while 0x1 & 0x1a and
      // 0x1 & 0x1c are zero, so only nextButton's visibility is recomputed and applied.
      if ((dirtyFlags & 0x19L) != 0) {

        if (sessionModel != null) {
          // read sessionModel.hasRequestData
          sessionModelHasRequestData = sessionModel.hasRequestData;
        }
        // Registering on each pass moves the observer to the current model's LiveData, or removes
        // it when the model is null.
        updateLiveDataRegistration(0, sessionModelHasRequestData);

        if (sessionModelHasRequestData != null) {
          // read sessionModel.hasRequestData.getValue()
          sessionModelHasRequestDataGetValue = sessionModelHasRequestData.getValue();
        }


        // read ViewDataBinding.safeUnbox(sessionModel.hasRequestData.getValue())
        androidxDatabindingViewDataBindingSafeUnboxSessionModelHasRequestDataGetValue = ViewDataBinding.safeUnbox(sessionModelHasRequestDataGetValue);
        if((dirtyFlags & 0x19L) != 0) {
          if(androidxDatabindingViewDataBindingSafeUnboxSessionModelHasRequestDataGetValue) {
                dirtyFlags |= 0x100L;
          }
          else {
                dirtyFlags |= 0x80L;
          }
        }


        // read ViewDataBinding.safeUnbox(sessionModel.hasRequestData.getValue()) ? View.VISIBLE : View.GONE
        sessionModelHasRequestDataViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxSessionModelHasRequestDataGetValue) ? (View.VISIBLE) : (View.GONE));
      }
      // hasSessionsData maps false to INVISIBLE rather than GONE, so previousButton keeps its
      // space in the layout; a null model, LiveData or value counts as false.
      if ((dirtyFlags & 0x1aL) != 0) {

        if (sessionModel != null) {
          // read sessionModel.hasSessionsData
          sessionModelHasSessionsData = sessionModel.hasSessionsData;
        }
        updateLiveDataRegistration(1, sessionModelHasSessionsData);

        if (sessionModelHasSessionsData != null) {
          // read sessionModel.hasSessionsData.getValue()
          sessionModelHasSessionsDataGetValue = sessionModelHasSessionsData.getValue();
        }


        // read ViewDataBinding.safeUnbox(sessionModel.hasSessionsData.getValue())
        androidxDatabindingViewDataBindingSafeUnboxSessionModelHasSessionsDataGetValue = ViewDataBinding.safeUnbox(sessionModelHasSessionsDataGetValue);
        if((dirtyFlags & 0x1aL) != 0) {
          if(androidxDatabindingViewDataBindingSafeUnboxSessionModelHasSessionsDataGetValue) {
                dirtyFlags |= 0x40L;
          }
          else {
                dirtyFlags |= 0x20L;
          }
        }


        // read ViewDataBinding.safeUnbox(sessionModel.hasSessionsData.getValue()) ? View.VISIBLE : View.INVISIBLE
        sessionModelHasSessionsDataViewVISIBLEViewINVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxSessionModelHasSessionsDataGetValue) ? (View.VISIBLE) : (View.INVISIBLE));
      }
      // The list is read without unboxing; with no model or no value, setTagList receives null.
      if ((dirtyFlags & 0x1cL) != 0) {

        if (sessionModel != null) {
          // read sessionModel.sessionsData
          sessionModelSessionsData = sessionModel.sessionsData;
        }
        updateLiveDataRegistration(2, sessionModelSessionsData);

        if (sessionModelSessionsData != null) {
          // read sessionModel.sessionsData.getValue()
          sessionModelSessionsDataGetValue = (List) sessionModelSessionsData.getValue();
        }
      }
    }
    if ((dirtyFlags & 0x19L) != 0) {
      // nextButton follows hasRequestData: it is GONE when that value is false, null or absent.
      this.nextButton.setVisibility(sessionModelHasRequestDataViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      this.previousButton.setVisibility(sessionModelHasSessionsDataViewVISIBLEViewINVISIBLE);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
      ViewBindings.setTagList(this.detailLabel, sessionModelSessionsDataGetValue);
    }
  }
}
