/*
 * Binds a parameter's range settings to a header with a photo, three texts and a range seek bar.
 * Data from the view model's repository (bounds, step, critical and alarm ranges, icon,
 * description and change listener) is applied when the view model is set or everything is
 * invalidated. The trend minimum and maximum LiveData drive the two selected thumbs and their
 * texts. Each of the four dirty bits selects only the parts that depend on it, so a LiveData
 * update touches one thumb and one text.
 */
package app.binding;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.adapters.ViewBindings;
import app.callback.CallbackAdapter;
import app.model.card.VitalParameter;

import com.dalvono.android.ui.widget.seekbar.RangeSeekBar;
import com.dalvono.merlin.consumer.R;

public class RangeSeekBinding extends ProfileHeaderBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Both guidelines lack binding tags, so they are found by id and kept in slots 6 and 7.
        sViewsWithIds.put(R.id.glBarLeft, 6);
        sViewsWithIds.put(R.id.glBarRight, 7);
    }
    @NonNull
    public final RangeSeekBar rangeSeekBar;

    /**
     * Bits: 0x1 maximum LiveData changed, 0x2 minimum LiveData changed, 0x4 new view model, 0x8
     * full rebind. The -1 start keeps bindings pending until the constructor's invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public RangeSeekBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private RangeSeekBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.photoView.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // The seek bar is kept as a field of this class rather than passed to the base
        // constructor.
        this.rangeSeekBar = (com.dalvono.android.ui.widget.seekbar.RangeSeekBar) bindings[5];
        this.rangeSeekBar.setTag(null);
        this.firstView.setTag(null);
        this.secondView.setTag(null);
        this.thirdView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Id 92 is the only variable this layout accepts. The switch layout takes the same id with
        // the same view-model type.
        if (92 == variableId) {
            setViewModel((app.viewmodel.ParamSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.viewmodel.ParamSettingsViewModel ViewModel) {
        viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the trend maximum LiveData and 1 is the trend minimum, matching
                // the registration slots used in executeBindings.
                return onChangeViewModelMaxValueData((androidx.lifecycle.MutableLiveData<java.lang.Float>) object, fieldId);
            case 1 :
                return onChangeViewModelMinValueData((androidx.lifecycle.MutableLiveData<java.lang.Float>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMaxValueData(androidx.lifecycle.MutableLiveData<java.lang.Float> ViewModelMaxValueData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMinValueData(androidx.lifecycle.MutableLiveData<java.lang.Float> ViewModelMinValueData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
            mDirtyFlags = 0;
        }
        java.lang.Float viewModelMaxValueData = null;
        java.lang.Float viewModelMinValueData = null;
        androidx.lifecycle.LiveData<java.lang.Float> viewModelMaxValueData1 = null;
        androidx.lifecycle.LiveData<java.lang.Float> viewModelMinValueData1 = null;
        app.viewmodel.ParamSettingsViewModel viewModel = this.viewModel;
        app.model.card.VitalParameter viewModelRepository = null;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd is 0x1, 0x4 or 0x8: the maximum is re-read when it changed, when the view
                // model changed, or when everything is invalidated.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.maxValueData
                            viewModelMaxValueData1 = viewModel.trendMaxLiveData;
                        }
                        // Registering slot 0 again moves the observer to the current view model's
                        // LiveData, so changes on an earlier model stop arriving.
                        updateLiveDataRegistration(0, viewModelMaxValueData1);


                        if (viewModelMaxValueData1 != null) {
                            viewModelMaxValueData = viewModelMaxValueData1.getValue();
                        }
                }
                // 0xe is the same test for the minimum, using its own bit 0x2.
                if ((dirtyFlags & 0xeL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.minValueData
                            viewModelMinValueData1 = viewModel.trendMinLiveData;
                        }
                        updateLiveDataRegistration(1, viewModelMinValueData1);


                        if (viewModelMinValueData1 != null) {
                            viewModelMinValueData = viewModelMinValueData1.getValue();
                        }
                }
                // 0xc fires only on a new view model or a full rebind, since the repository is not
                // observed.
                if ((dirtyFlags & 0xcL) != 0) {



                        if (viewModel != null) {
                            // read viewModel.repository
                            viewModelRepository = viewModel.repository;
                        }
                }
        }
        // Photo, bounds and listener are set only here. For example, a minimum change alone (0x2)
        // skips this block and leaves the bounds as they were.
        if ((dirtyFlags & 0xcL) != 0) {
            Context context = this.photoView.getContext();
            this.photoView.setContentDescription(ViewBindings.formatSpanned(context, viewModelRepository));
            ViewBindings.loadIcon(this.photoView, viewModelRepository);
            if (viewModel != null) {
                VitalParameter parameter = viewModel.repository;
                // Logs the display bounds that are applied as the bar's minimum and maximum just
                // below.
                ViewBindings.getLogger().debug(parameter.name() + " range: " + parameter.displayMin + "-" + parameter.displayMax);
                java.lang.Float minimum = parameter.displayMin;
                java.lang.Float maximum = parameter.displayMax;
                // Step and bounds are applied and the bar refreshed before the saved selection is
                // placed.
                this.rangeSeekBar.step = parameter.increment;
                this.rangeSeekBar.minValue = minimum;
                this.rangeSeekBar.maxValue = maximum;
                this.rangeSeekBar.refresh();
                this.rangeSeekBar.setNotifyWhileDragging(true);
                // Selections start from the stored trend scale. Because 0x4 and 0x8 also match 0xd
                // and 0xe, the blocks below run in the same pass and move the thumbs again to any
                // non-null LiveData values, so those values are the ones shown.
                this.rangeSeekBar.setSelectedMinValue(viewModel.parameterSetting.trendScaleMin);
                this.rangeSeekBar.setSelectedMaxValue(viewModel.parameterSetting.trendScaleMax);
                Number lowerStart = parameter.criticalRange.getStart();
                Number lowerEnd = parameter.criticalRange.getEndInclusive();
                // The critical range and the alarm range are copied as (start, inclusive end)
                // pairs into the lower and upper marked ranges.
                this.rangeSeekBar.lowerRange = new Pair<>(lowerStart, lowerEnd);
                Number upperStart = parameter.alarmRange.getStart();
                Number upperEnd = parameter.alarmRange.getEndInclusive();
                this.rangeSeekBar.upperRange = new Pair<>(upperStart, upperEnd);
                // A new listener tied to the current view model is created each time this block
                // runs.
                this.rangeSeekBar.setOnRangeSeekBarChangeListener(new CallbackAdapter(viewModel, 14));
            }
            ViewBindings.setParameterDescription(this.thirdView, viewModelRepository);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // A null minimum leaves the thumb where it was, but the text is still bound with null.
            if (viewModelMinValueData != null) {
                this.rangeSeekBar.setSelectedMinValue(viewModelMinValueData);
            }
            ViewBindings.setFloatValue(this.secondView, viewModelMinValueData);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModelMaxValueData != null) {
                this.rangeSeekBar.setSelectedMaxValue(viewModelMaxValueData);
            }
            // The maximum text follows the LiveData even when it is null, the same as the minimum
            // text above.
            ViewBindings.setFloatValue(this.firstView, viewModelMaxValueData);
        }
    }
}
