/*
 * Shows two figures from a SessionListViewModel: a stored data size scaled to KB or MB, and a
 * session count with a singular or plural label. Setting the view model sets a dirty bit and asks
 * for a rebind. executeBindings then reads both LiveData fields, registers observers on them as
 * local fields 0 and 1, and writes the two TextViews. Later LiveData changes come back through
 * onFieldChange, which sets one bit so the next pass redraws only the affected text. Every read
 * and write of the dirty bits holds the binding's own lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.viewmodel.SessionListViewModel;

import com.dalvono.merlin.consumer.R;

public class DataManagementBinding extends DetailBinding {

    public static final SparseIntArray sViewsWithIds;

    /**
     * Dirty bits: 1 means the session-count LiveData changed, 2 the data-size LiveData changed, 4
     * the view model was replaced, and 8 a full rebind. The field starts at -1, with every bit
     * set, until the constructor's invalidateAll sets it to 8.
     */
    public long mDirtyFlags = -1L;

    public DataManagementBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private DataManagementBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
            bindingComponent,
            root,
            2,
            (TextView) bindings[5],
            (TextView) bindings[2],
            (TextView) bindings[3],
            (TextView) bindings[1],
            (View) bindings[4],
            (View) bindings[6]
        );
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.primaryTextView.setTag(null);
        this.quaternaryTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (92 == variableId) {
            setViewModel((SessionListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(SessionListViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 4 is in both the 13 and 14 masks, so a new view model refreshes both observers
            // and both texts.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the updateLiveDataRegistration slots used in executeBindings: 0
        // for session count and 1 for data size. Any other id reports no change.
        switch (localFieldId) {
            case 1: {
                return onChangeViewModelDataSize((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            }
            case 0: {
                return onChangeViewModelSessionCount((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeViewModelDataSize(androidx.lifecycle.MutableLiveData<Integer> ViewModelDataSize, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSessionCount(androidx.lifecycle.MutableLiveData<Integer> ViewModelSessionCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        SessionListViewModel viewModel = this.viewModel;
        int viewModelSessionCountUnboxd = 0;
        LiveData viewModelSessionCount = null;
        LiveData viewModelDataSize = null;
        int viewModelDataSizeUnboxd = 0;

        if ((dirtyFlags & 15L) != 0) {
            if ((dirtyFlags & 13L) != 0) {
                    if (viewModel != null) {
                        viewModelSessionCount = viewModel.sessionCountLiveData;
                    }
                // Registering a null LiveData, which happens when there is no view model, drops
                // the observer for this slot. safeUnbox then turns the missing value into 0.
                updateLiveDataRegistration(0, viewModelSessionCount);

                viewModelSessionCountUnboxd = ViewDataBinding.safeUnbox(
                        viewModelSessionCount != null ? (Integer) viewModelSessionCount.getValue() : null);
            }
            if ((dirtyFlags & 14L) != 0) {
                    if (viewModel != null) {
                        viewModelDataSize = viewModel.clipCountLiveData;
                    }
                updateLiveDataRegistration(1, viewModelDataSize);

                viewModelDataSizeUnboxd = ViewDataBinding.safeUnbox(
                        viewModelDataSize != null ? (Integer) viewModelDataSize.getValue() : null);
            }
        }
        // Worked values: 524288 bytes is below 1048576, so it becomes 524288 / 1024 = 512.0 with
        // the KB label and the second format. 512 bytes gives 0.5 KB, which is below 1.0 and takes
        // the first format. 3145728 bytes stays in MB as 3.0.
        if ((dirtyFlags & 14L) != 0) {
            // Size is in bytes: shown in MB, or in KB below 1 MB
            TextView sizeView = this.primaryTextView;
            float size = viewModelDataSizeUnboxd;
            float scaledSize = size / 1048576;
            String unit = sizeView.getContext().getString(R.string.mb);
            if (viewModelDataSizeUnboxd < 1048576) {
                scaledSize = size / 1024;
                unit = sizeView.getContext().getString(R.string.kb);
            }
            int formatRes = scaledSize < 1.0F ? R.string.size_sessions_precision_1 : R.string.size_sessions_precision_2;
            sizeView.setText(sizeView.getContext().getString(formatRes, Float.valueOf(scaledSize), unit));
        }
        if ((dirtyFlags & 13L) != 0) {
            TextView countView = this.quaternaryTextView;
            String sessionsLabel = countView.getContext().getString(R.string.sessions);
            // Only a count of exactly 1 takes the singular label. 0 and every other count keep the
            // plural label, including the 0 used when no view model is set.
            if (viewModelSessionCountUnboxd == 1) {
                sessionsLabel = countView.getContext().getString(R.string.session);
            }
            countView.setText(countView.getContext().getString(R.string.count_sessions,
                    Integer.valueOf(viewModelSessionCountUnboxd), sessionsLabel));
        }
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textViewShareAllData, 3);
        sViewsWithIds.put(R.id.viewDivider1, 4);
        sViewsWithIds.put(R.id.textViewDeleteAllData, 5);
        sViewsWithIds.put(R.id.viewDivider2, 6);
    }

}
