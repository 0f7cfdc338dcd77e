/*
 * Binds a session's duration and start time into two TextViews. setViewModel and setVariable set
 * the model and bit 0x2, and invalidateAll sets 0x4. A change to the model's sessionDetailData
 * LiveData arrives through onFieldChange as 0x1. Each executeBindings takes and clears the bits
 * under the lock, re-registers the LiveData observer in slot 0, follows model, data, session and
 * start time with null checks, and pushes the results through two ViewBindings adapters.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import app.binding.adapters.ViewBindings;
import app.model.Session;
import app.viewmodel.SessionDetailViewModel;
import com.dalvono.merlin.consumer.R;
import session.SessionWithParameterSummaries;

public class ClockHeaderBindingImpl extends ClockHeaderBinding {
    /**
     * Only the clock image is mapped by id here; mapBindings fills the other slots without this
     * map.
     */
    public static final SparseIntArray viewIndexMap = new SparseIntArray();
    static {
        viewIndexMap.put(R.id.imageview_clock, 3);
    }

    // Bit flags of the bindings that still have to be re-evaluated
    public long dirtyFlags = -1;

    public ClockHeaderBindingImpl(
            DataBindingComponent bindingComponent,
            View headerFrameLayout
    ) {
        this(
                bindingComponent,
                headerFrameLayout,
                mapBindings(
                        bindingComponent,
                        headerFrameLayout,
                        4,
                        null,
                        viewIndexMap
                )
        );
    }

    private ClockHeaderBindingImpl(
            DataBindingComponent bindingComponent,
            View headerFrameLayout,
            Object[] bindings
    ) {
        // Local field count 1 reserves observer slot 0 for the sessionDetailData LiveData. Slot 2
        // becomes titleView and slot 1 becomes valueView.
        super(
                bindingComponent,
                headerFrameLayout,
                1,
                (ImageView) bindings[3],
                (TextView) bindings[2],
                (TextView) bindings[1]
        );

        final ConstraintLayout frameLayout0 = (ConstraintLayout) bindings[0];
        frameLayout0.setTag(null);
        this.titleView.setTag(null);
        this.valueView.setTag(null);

        setRootTag(headerFrameLayout);

        invalidateAll();
    }

    @Override
    public void setViewModel(SessionDetailViewModel viewModel) {
        this.viewModel = viewModel;

        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }

        // Notifies observers of this binding that the model changed, using the same id that
        // setVariable accepts.
        notifyPropertyChanged(92);

        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        // Copies and clears the flags under the lock, so a change flagged during binding is kept
        // for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        SessionDetailViewModel vm = this.viewModel;
        LiveData<SessionWithParameterSummaries> viewModelSessionDetailData = null;
        Session viewModelSessionDetailSession = null;
        SessionWithParameterSummaries viewModelSessionDetailDataValue = null;
        long viewModelSessionDetailSessionStartTime = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            if (vm != null) {
                viewModelSessionDetailData = vm.sessionDetailData;
            }

            // This runs even when the model is null, so the observer on a previous model's
            // LiveData is dropped. LiveData changes are delivered only after a lifecycle owner is
            // set on the binding.
            updateLiveDataRegistration(0, viewModelSessionDetailData);

            if (viewModelSessionDetailData != null) {
                viewModelSessionDetailDataValue = viewModelSessionDetailData.getValue();
            }

            if (viewModelSessionDetailDataValue != null) {
                viewModelSessionDetailSession = viewModelSessionDetailDataValue.session;
            }

            if (viewModelSessionDetailSession != null) {
                viewModelSessionDetailSessionStartTime = viewModelSessionDetailSession.startTime;
            }
        }

        // With no model, no data value or no session, the adapters receive a null session and a
        // start time of 0.
        if ((dirtyFlags & 0x7L) != 0) {
            ViewBindings.setSessionDuration(titleView, viewModelSessionDetailSession);
            ViewBindings.setDateTime(valueView, viewModelSessionDetailSessionStartTime);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }

        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Other ids return false and leave the model unchanged.
        if (92 != variableId) {
            return false;
        }

        setViewModel((SessionDetailViewModel) value);

        return true;
    }

    /**
     * Slot 0 is the only observable registered here. Any other slot returns false, so no rebind is
     * scheduled.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelSessionDetailData((androidx.lifecycle.MutableLiveData<SessionWithParameterSummaries>) object, fieldId);
        }

        return false;
    }

    private boolean onChangeViewModelSessionDetailData(androidx.lifecycle.MutableLiveData<SessionWithParameterSummaries> viewModelSessionDetailData, int fieldId) {
        // Field id 0 means the LiveData value changed. Setting 0x1 and returning true lets the
        // base schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }

            return true;
        }

        return false;
    }
}
