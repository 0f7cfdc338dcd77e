/*
 * Binds ExBannerViewModel to the banner views and routes three button clicks back into it. Changes
 * arrive as bits in mDirtyFlags: 0x1 when the currentBanner LiveData fires, 0x2 when a view model
 * is set, and 0x4 on a full invalidate. Each of these paths calls requestRebind, and
 * executeBindings later consumes the bits. Click listeners are BindingClickListener instances that
 * call _internalCallbackOnClick with a fixed source id, so the view model is looked up at click
 * time rather than captured.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import app.events.MerlinEvent;
import app.viewmodel.ExBannerViewModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.view.widget.EventMessageLayout;

import callback.BindingClickListener;

public class EventMuteBindingImpl extends EventMuteBinding implements BindingClickListener.ClickCallback {

  /**
   * Maps ids of views that carry no binding expression to their slot in the array built by
   * mapBindings.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  /**
   * Starts as all ones, but the constructor's invalidateAll replaces it with 0x4 before any bind
   * pass.
   */
  public long mDirtyFlags = -1L;
  @Nullable public final View.OnClickListener mCallback4;
  @Nullable public final View.OnClickListener mCallback5;
  @Nullable public final View.OnClickListener mCallback3;

  static {
    sViewsWithIds.put(R.id.ll_content_main, 5);
    sViewsWithIds.put(R.id.btnMuteToggle, 6);
  }

  /**
   * mapBindings fills a seven-slot array (indices 0 to 6), which the private constructor unpacks
   * by position.
   */
  public EventMuteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private EventMuteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
          , (ImageButton) bindings[4]
          , (FloatingActionButton) bindings[1]
          , (ImageView) bindings[6]
          , (ConstraintLayout) bindings[5]
          , (ConstraintLayout) bindings[0]
          , (EventMessageLayout) bindings[3]
          , (CardView) bindings[2]
          );
    // Clears the lookup tags on the bound views now that each is held in a field, then tags the
    // root so the binding can be found from it.
    this.btnMuteToggle.setTag(null);
    this.fab.setTag(null);
    this.llBanner.setTag(null);
    this.ll.setTag(null);
    this.pipModal.setTag(null);
    setRootTag(root);
        // listeners
        mCallback4 = new BindingClickListener(this, 2);
        mCallback5 = new BindingClickListener(this, 3);
        mCallback3 = new BindingClickListener(this, 1);

    // Runs last so the first pass finds every listener already created; the 0x4 bit it sets is
    // what installs them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so any pending bits are dropped; 0x4 alone still meets the 0x7
      // mask, so the next pass rereads the view model and also attaches the listeners.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 32 is accepted; any other id returns false, so the caller can tell that
    // this binding has no such variable.
    if (32 == variableId) {
      setViewModel((ExBannerViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable ExBannerViewModel Viewmodel) {
    this.viewModel = Viewmodel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // Notifies property observers of id 32 before scheduling the rebind that will act on bit 0x2.
    notifyPropertyChanged(32);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the currentBanner LiveData registered in executeBindings; changes on any other
    // slot are ignored.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelCurrentBanner((LiveData<MerlinEvent>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelCurrentBanner(LiveData<MerlinEvent> ViewModelCurrentBanner, int fieldId) {
    // Only field id 0, the whole-value change, marks bit 0x1; any other id leaves the flags alone
    // and returns false.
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
      // Reads and clears the flags in one locked step, so a change that lands mid-pass sets fresh
      // bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
        MerlinEvent viewModelCurrentBannerD = null;
        LiveData<MerlinEvent> viewModelCurrentBanner = null;
        ExBannerViewModel viewModel = this.viewModel;

        // Any of the three bits rereads the banner; for example flags 0x1 from a LiveData update
        // meet 0x7 but not 0x4, so the listeners are left as they are.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.currentBanner
                    viewModelCurrentBanner = viewModel.currentBanner;
                }
                // Registering before reading keeps slot 0 on the current LiveData; with a null
                // view model null is registered, which drops the earlier observer.
                updateLiveDataRegistration(0, viewModelCurrentBanner);


                if (viewModelCurrentBanner != null) {
                    // read viewModel.currentBanner.getValue()
                    viewModelCurrentBannerD = viewModelCurrentBanner.getValue();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners are attached only on a full invalidate, because the callback objects never
            // change.
            this.btnMuteToggle.setOnClickListener(mCallback5);
            this.fab.setOnClickListener(mCallback3);
            this.pipModal.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Passes the banner value, or null when either the view model or its currentBanner is
            // null.
            this.ll.setMerlinEvent(viewModelCurrentBannerD);
        }
    }

  // Source ids: 1 = fab, 2 = pipModal, 3 = btnMuteToggle
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    switch(sourceId) {
      case 1: {
        // viewModel
        ExBannerViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          // postValue delivers asynchronously on the main thread, so visible is not yet false when
          // this returns.
          viewModel.visible.postValue(Boolean.FALSE);
        }
        break;
      }
      case 2: {
        // viewModel
        ExBannerViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          // Boolean.TRUE.equals treats a null visible value as hidden, so a tap before any value
          // is set takes the else branch.
          if (Boolean.TRUE.equals(viewModel.visible.getValue())) {
            // viewModel.toggleVisible()
            viewModel.toggleVisible();
          }
          else {
            // viewModel.currentBanner.getValue()
            MerlinEvent viewModelCurrentBannerGetValue = viewModel.currentBanner.getValue();
            if (viewModelCurrentBannerGetValue != null) {
              // Marks the shown banner as pending only when one exists; with a null banner the tap
              // does nothing.
              viewModel.pendingBanner.postValue(viewModelCurrentBannerGetValue);
            }
          }
        }
        break;
      }
      case 3: {
        // viewModel
        ExBannerViewModel viewModel = this.viewModel;
        // The mute toggle flips visibility whatever the current state, unlike the card tap above.
        if (viewModel != null) {
          // viewModel.toggleVisible()
          viewModel.toggleVisible();
        }
        break;
      }
    }
  }
}
