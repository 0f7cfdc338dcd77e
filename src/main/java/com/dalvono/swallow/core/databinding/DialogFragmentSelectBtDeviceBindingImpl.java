/*
 * Drives the Bluetooth device selection dialog from a SelectBTDeviceViewModel. The reasonText
 * LiveData fills a label, isScanEnabled enables the scan button and dims it when off, and a click
 * asks the view model to scan. Changes arrive as dirty bits: 1 or 2 when either LiveData changes,
 * 4 when a new view model is set, 8 on a full refresh. executeBindings clears the bits, updates
 * only the views whose masks they touch, and re-registers the LiveData it reads so later changes
 * return through onFieldChange.
 */
package com.dalvono.swallow.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.viewmodel.SelectBTDeviceViewModel;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.BindingClickListener;

public class DialogFragmentSelectBtDeviceBindingImpl extends DialogFragmentSelectBtDeviceBinding implements BindingClickListener.ClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout mboundView0;

    @NonNull
    private final TextView mboundView2;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // Views that have ids but no expressions get fixed slots 3 and 4 in the five-slot array
        // that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.selectDeviceTitle, 3);
        sViewsWithIds.put(R.id.lstSelectBTDevice, 4);
    }

    public DialogFragmentSelectBtDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DialogFragmentSelectBtDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed fields, one per LiveData: slot 0 for reasonText, slot 1
        // for isScanEnabled.
        super(bindingComponent, root, 2, (AppCompatImageButton) bindings[1], (RecyclerView) bindings[4], (TextView) bindings[3]);
        this.mDirtyFlags = -1;
        this.btnScan.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // This binding serves as the listener's callback with source id 1, and
        // _internalCallbackOnClick ignores the id.
        this.mCallback1 = new BindingClickListener(this, 1);
        invalidateAll();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 92 is the id of the viewModel variable; any other id is rejected with false.
        if (92 == variableId) {
            setViewModel((SelectBTDeviceViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable SelectBTDeviceViewModel mViewModel) {
        this.mViewModel = mViewModel;
        synchronized (this) {
            // Bit 4 falls in both masks 13 and 14, so the text and the button are both refreshed
            // from the new model.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        float isScanEnabledGetViewAlpha;
        boolean isScanEnabledGet;
        int reasonTextGetSafeUnbox;
        long dirtyFlags;
        String reasonTextString;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        reasonTextString = null;
        boolean scanEnabled = false;
        SelectBTDeviceViewModel viewModel = this.mViewModel;
        // 15 covers bits 1, 2, 4 and 8; 13 is the text mask (1, 4, 8) and 14 the button mask (2,
        // 4, 8).
        if ((dirtyFlags & 15) != 0) {
            if ((dirtyFlags & 13) != 0) {
                LiveData<Integer> reasonText;
                if (viewModel != null) {
                    reasonText = viewModel.getReasonText();
                } else {
                    reasonText = null;
                }
                // Registering the LiveData in slot 0, or dropping the registration when it is
                // null, routes its updates to onFieldChange with local field 0; LiveData updates
                // need a lifecycle owner set on the binding.
                updateLiveDataRegistration(0, reasonText);
                // The LiveData must hold a valid string resource id whenever this runs: a null
                // LiveData or value unboxes to 0, which goes to getString as is.
                reasonTextGetSafeUnbox = ViewDataBinding.safeUnbox(reasonText != null ? reasonText.getValue() : null);
                reasonTextString = getRoot().getContext().getString(reasonTextGetSafeUnbox);
            }
            if ((dirtyFlags & 14) != 0) {
                LiveData<Boolean> isScanEnabled;
                if (viewModel != null) {
                    isScanEnabled = viewModel.isScanEnabled();
                } else {
                    isScanEnabled = null;
                }
                updateLiveDataRegistration(1, isScanEnabled);
                if (isScanEnabled != null) {
                    isScanEnabledGet = ViewDataBinding.safeUnbox(isScanEnabled.getValue());
                } else {
                    // A missing model, a missing LiveData or a null value all count as disabled.
                    isScanEnabledGet = false;
                }
                if ((dirtyFlags & 14) != 0) {
                    if (isScanEnabledGet) {
                        dirtyFlags |= 32;
                    } else {
                        dirtyFlags |= 16;
                    }
                }
                // Example: false gives alpha 0.4 and a disabled button; true gives 1.0 and an
                // enabled one.
                if (isScanEnabledGet) {
                    isScanEnabledGetViewAlpha = 1.0F;
                } else {
                    isScanEnabledGetViewAlpha = 0.4F;
                }
                scanEnabled = isScanEnabledGet;
            } else {
                isScanEnabledGetViewAlpha = 0;
            }
        } else {
            isScanEnabledGetViewAlpha = 0;
        }
        if ((14 & dirtyFlags) != 0) {
            // setAlpha exists only from API 11, hence the version check; setEnabled runs either
            // way.
            if (getBuildSdkInt() >= 11) {
                this.btnScan.setAlpha(isScanEnabledGetViewAlpha);
            }
            this.btnScan.setEnabled(scanEnabled);
        }
        if ((8 & dirtyFlags) != 0) {
            // The click listener is attached only on a full refresh, which the constructor's
            // invalidateAll triggers.
            this.btnScan.setOnClickListener(this.mCallback1);
        }
        if ((13 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, reasonTextString);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelReasonText((LiveData) object, fieldId);
            case 1:
                return onChangeViewModelIsScanEnabled((LiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelReasonText(LiveData<Integer> data, int fieldId) {
        // Only fieldId 0, a change to the LiveData's whole value, marks the view dirty.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 lies only in mask 13, so the next pass rereads the text and leaves the button
            // alone.
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeViewModelIsScanEnabled(LiveData<Boolean> data, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        SelectBTDeviceViewModel viewModel = this.mViewModel;
        boolean viewModelNotNull = viewModel != null ? true : false;
        // A click before any view model is set does nothing.
        if (viewModelNotNull) {
            viewModel.requestScan();
        }
    }
}
