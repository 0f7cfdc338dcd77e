/*
 * Binds one threshold row to ParamSettingsViewModel: the lower and upper threshold LiveData go to
 * two text views, an enabled flag drives the switch and the visibility of the range panel, and
 * allowChanges enables the switch. Four observables sit in local slots 0 to 3 and set bits 0x1
 * (lower), 0x2 (allowChanges), 0x4 (enabled) and 0x8 (upper); setting a view model adds 0x10 and a
 * full invalidate adds 0x20. executeBindings refreshes only the views whose mask meets a set bit.
 * toggleListener writes switch changes back to the enabled LiveData, which comes round again as
 * bit 0x4.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.model.card.VitalParameter;
import app.binding.adapters.ViewBindings;
import app.viewmodel.ParamSettingsViewModel;

import com.dalvono.android.ui.widget.seekbar.RangeSeekBar;
import com.dalvono.merlin.consumer.R;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;

public class RangeSettingsBindingImpl extends RangeSettingsBinding  {

  /**
   * Only the two guidelines, which carry no binding expressions, are looked up by id; they land in
   * slots 7 and 8.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  public long mDirtyFlags = -1L;
  /**
   * Range panel whose visibility follows the enabled flag; RangeSettingsBinding does not expose
   * it.
   */
  @NonNull public final ConstraintLayout mboundView3;
  /**
   * Seek bar that is handed to the view model's bindRangeSeekBar on view-model or full rebinds.
   */
  @NonNull public final RangeSeekBar mboundView6;

  static {
    sViewsWithIds.put(R.id.glBarLeft, 7);
    sViewsWithIds.put(R.id.glBarRight, 8);
  }

  public RangeSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills nine slots, 0 to 8, which the private constructor unpacks by position.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private RangeSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The four local observable slots match the four cases in onFieldChange.
    super(bindingComponent, root, 4
          , (Guideline) bindings[7]
          , (Guideline) bindings[8]
          , (ImageView) bindings[1]
          , (TextView) bindings[5]
          , (TextView) bindings[4]
          , (SwitchCompat) bindings[2]
          );
    // Clears the lookup tags on the bound views now that each is held in a field.
    this.icon.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.mboundView3 = (ConstraintLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView6 = (RangeSeekBar) bindings[6];
    this.mboundView6.setTag(null);
    this.subtitleText.setTag(null);
    this.titleText.setTag(null);
    this.toggle.setTag(null);
    setRootTag(root);

    // The full invalidate sets 0x20, which on the first pass also installs the switch listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Replaces rather than ORs; 0x20 lies inside every mask in executeBindings, so one pass
      // refreshes every view.
      mDirtyFlags = 0x20L;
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
    // Only variable id 92 is handled; other ids return false.
    if (92 == variableId) {
      setViewModel((ParamSettingsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable ParamSettingsViewModel Viewmodel) {
    this.viewModel = Viewmodel;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(92);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots follow the registrations in executeBindings: 0 lower threshold, 1 allowChanges, 2
    // enabled flag, 3 upper threshold.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelLowerValue((MutableLiveData<Float>) object, fieldId);
      case 1 :
        return onChangeViewModelAllowChanges((ObservableBoolean) object, fieldId);
      case 2 :
        return onChangeViewModelRangeEnabled((MutableLiveData<Boolean>) object, fieldId);
      case 3 :
        return onChangeViewModelUpperValue((MutableLiveData<Float>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelLowerValue(MutableLiveData<Float> ViewModelLowerValue, int fieldId) {
    // Field id 0 is the whole-value change; each handler ORs in its own bit and returns true so
    // that a rebind is scheduled, and any other id is ignored.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelAllowChanges(ObservableBoolean ViewModelAllowChanges, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelRangeEnabled(MutableLiveData<Boolean> ViewModelRangeEnabled, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelUpperValue(MutableLiveData<Float> ViewModelUpperValue, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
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
      // Snapshot and clear happen under the lock, so updates during the pass set new bits rather
      // than vanish.
      mDirtyFlags = 0;
    }
        LiveData<Float> viewModelLowerValue = null;
        VitalParameter viewModelRepository = null;
        java.lang.Float viewModelLowerValueD = null;
        int viewModelRangeEnabledViewVISIBLEVIewGONE = 0;
        ParamSettingsViewModel viewModel = this.viewModel;
        LiveData<java.lang.Boolean> viewModelRangeEnabled = null;
        ObservableBoolean viewModelAllowChanges = null;
        boolean viewModelAllowChangesGet = false;
        java.lang.Boolean viewModelRangeEnabledD = null;
        boolean viewModelRangeEnabledViewMODELTRUE = false;
        LiveData<Float> viewModelUpperValue = null;
        java.lang.Float viewModelUpperValueD = null;

        // Each nested mask is one observable bit plus 0x30; for example a lower-threshold update
        // gives flags 0x1, so inside this block only the 0x31 parts run and only subtitleText
        // changes.
        if ((dirtyFlags & 0x3fL) != 0) {


                if ((dirtyFlags & 0x31L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.thresholdMinLiveData
                            viewModelLowerValue = viewModel.thresholdMinLiveData;
                        }
                    // Passing null when the view model is absent unregisters the LiveData
                    // previously held in slot 0.
                    updateLiveDataRegistration(0, viewModelLowerValue);


                        if (viewModelLowerValue != null) {
                            // read viewModel.thresholdMinLiveData.getValue()
                            viewModelLowerValueD = viewModelLowerValue.getValue();
                        }
                }
                if ((dirtyFlags & 0x32L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.allowChanges
                            viewModelAllowChanges = viewModel.allowChanges;
                        }
                    // ObservableBoolean goes through updateRegistration, not the LiveData variant;
                    // with a null view model the value stays false and the switch ends up
                    // disabled.
                    updateRegistration(1, viewModelAllowChanges);


                        if (viewModelAllowChanges != null) {
                            // read viewModel.allowChanges.get()
                            viewModelAllowChangesGet = viewModelAllowChanges.get();
                        }
                }
                if ((dirtyFlags & 0x34L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.thresholdsEnabledLiveData
                            viewModelRangeEnabled = viewModel.thresholdsEnabledLiveData;
                        }
                    updateLiveDataRegistration(2, viewModelRangeEnabled);


                        // A missing LiveData or value leaves the Boolean null, and safeUnbox turns
                        // that into false; for example an unset flag yields View.GONE for the
                        // panel and an unchecked switch.
                        if (viewModelRangeEnabled != null) {
                            // read viewModel.thresholdsEnabledLiveData.getValue()
                            viewModelRangeEnabledD = viewModelRangeEnabled.getValue();
                        }
                        // read safeUnbox(viewModel.thresholdsEnabledLiveData.getValue())
                        viewModelRangeEnabledViewMODELTRUE = ViewDataBinding.safeUnbox(viewModelRangeEnabledD);
                    if((dirtyFlags & 0x34L) != 0) {
                        if(viewModelRangeEnabledViewMODELTRUE) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                    // read viewModel.thresholdsEnabledLiveData.getValue() == true ? View.VISIBLE : View.GONE
                    viewModelRangeEnabledViewVISIBLEVIewGONE = ((viewModelRangeEnabledViewMODELTRUE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // The repository is read only on view-model or full rebinds; no observable slot
                // tracks it.
                if ((dirtyFlags & 0x30L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.repository
                            viewModelRepository = viewModel.repository;
                        }
                }
                if ((dirtyFlags & 0x38L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.thresholdMaxLiveData
                            viewModelUpperValue = viewModel.thresholdMaxLiveData;
                        }
                    updateLiveDataRegistration(3, viewModelUpperValue);


                        if (viewModelUpperValue != null) {
                            // read viewModel.thresholdMaxLiveData.getValue()
                            viewModelUpperValueD = viewModelUpperValue.getValue();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {

            // The icon, the seek bar setup and the switch description change only when the view
            // model is replaced or everything is invalidated, not on threshold updates.
            ViewBindings.loadIcon(this.icon, viewModelRepository);
            if (viewModel != null) {
                // Skipped when the view model is null, so the seek bar keeps whatever it was last
                // bound to.
                viewModel.bindRangeSeekBar(this.mboundView6);
            }
            this.mboundView6.setNotifyWhileDragging(true);
            ViewBindings.setParameterDescription(this.toggle, viewModelRepository);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.mboundView3.setVisibility(viewModelRangeEnabledViewVISIBLEVIewGONE);
            // The adapter's setChecked skips the call when the switch already matches, so a change
            // written back by toggleListener does not bounce through here again.
            CompoundButtonBindingAdapter.setChecked(this.toggle, viewModelRangeEnabledViewMODELTRUE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The lower threshold goes to subtitleText and the upper one to titleText below; a
            // null value is passed to setFloatValue as it is.
            ViewBindings.setFloatValue(this.subtitleText, viewModelLowerValueD);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            ViewBindings.setFloatValue(this.titleText, viewModelUpperValueD);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The switch stays enabled only while allowChanges is true.
            this.toggle.setEnabled(viewModelAllowChangesGet);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Installed only on a full invalidate; the adapter calls toggleListener whenever the
            // checked state changes.
            CompoundButtonBindingAdapter.setListeners(this.toggle, null, toggleListener);
        }
    }

  // Writes the switch state back to viewModel.thresholdsEnabledLiveData
  public InverseBindingListener toggleListener =
    new InverseBindingListener() {

        // Runs after the switch flips; setValue must run on the main thread, and it makes the
        // enabled LiveData notify slot 2, which sets bit 0x4 and rebinds the panel visibility.
        @Override
        public void onChange() {
            // this.toggle.isChecked()
            boolean callbackArg = toggle.isChecked();

            // localize variables for thread safety
            // viewModel
            ParamSettingsViewModel viewModel = RangeSettingsBindingImpl.this.viewModel;
            // The view model is read at change time, so a switch flipped before setViewModel
            // writes nothing.
            if (viewModel != null) {


                // viewModel.thresholdsEnabledLiveData
                MutableLiveData<java.lang.Boolean> viewModelRangeEnabled = viewModel.thresholdsEnabledLiveData;
                if (viewModelRangeEnabled != null) {


                    viewModelRangeEnabled.setValue(callbackArg);
                }
            }
        }
    };
}
