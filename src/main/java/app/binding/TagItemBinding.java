/*
 * Binds a session report row to a SessionDetailViewModel: firstColumn and secondColumn show the
 * duration and start time of the detail session, thirdColumn the tag list from sessionsData. Two
 * LiveData slots plus bits for the view model and a full invalidation make a four-bit dirty word.
 * Setters and change callbacks only set bits and request a rebind; executeBindings takes the bits
 * under the lock, re-reads the affected LiveData, re-registers their observers and updates the
 * matching columns.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalvono.merlin.consumer.R;

import java.util.List;

import app.binding.adapters.ViewBindings;
import app.model.Session;
import session.SessionWithParameterSummaries;
import app.viewmodel.SessionDetailViewModel;

public class TagItemBinding extends ReportBinding {

    /**
     * Gives slots 4 to 8 of the 9-entry array built by mapBindings to views that carry only an id;
     * slots 0 to 3 are the tagged views whose tags the constructor clears.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.header, 4);
        viewIds.put(R.id.imageview_edit_tag, 5);
        viewIds.put(R.id.tags, 6);
        viewIds.put(R.id.view_separator, 7);
        viewIds.put(R.id.content, 8);
    }

    /**
     * Bits: 1 sessionsData, 2 sessionDetailData, 4 view model, 8 full invalidation. The initial -1
     * is replaced with 8 by the constructor's invalidateAll.
     */
    public long dirtyFlags = -1L;

    public TagItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, viewIds));
    }

    private TagItemBinding(DataBindingComponent bindingComponent,
                          View root, Object[] bindings) {
        // 2 is the number of LiveData slots, matching localFieldId 0 and 1 in onFieldChange.
        super(bindingComponent, root, 2, (FrameLayout) bindings[8], (LinearLayout) bindings[4], (ImageView) bindings[5],
                (ConstraintLayout) bindings[0], (TextView) bindings[2], (TextView) bindings[1],
                (Barrier) bindings[6], (TextView) bindings[3], (View) bindings[7]);

        this.root.setTag(null);
        this.firstColumn.setTag(null);
        this.secondColumn.setTag(null);
        this.thirdColumn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs bit 8, which both masks 0xd and 0xe contain, so the next
            // pass refreshes all three columns.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        final boolean variableSet = true;
        // 92 is the view model's variable id, the same id setViewModel reports; any other id
        // returns false so the caller knows it was not taken.
        if (92 == variableId) {
            setViewModel((SessionDetailViewModel) variable);
        } else {
            return false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(SessionDetailViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 4 lies in both masks, so the next pass re-reads both LiveData from the new view
            // model and moves their observers over.
            dirtyFlags |= 4;
        }

        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is sessionsData and slot 1 sessionDetailData, as registered in executeBindings;
        // only fieldId 0 sets bit 1 or 2 respectively, and unknown slots return false.
        switch (localFieldId) {
            case 0:
                return onChangeSessionsData((MutableLiveData<List<?>>) object, fieldId);
            case 1:
                return onChangeSessionDetailData((MutableLiveData<?>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSessionsData(MutableLiveData<List<?>> sessionsData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSessionDetailData(MutableLiveData<?> sessionDetailData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags together keeps a change that arrives mid-pass for the next
        // pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SessionDetailViewModel viewModel = this.viewModel;
        Session session = null;
        List sessionsData;
        long startTime;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is sessionsData plus the view-model and full-invalidation bits; 0xe below is the
            // same set with sessionDetailData instead.
            if ((dirtyFlags & 0xdL) != 0) {

                LiveData sessionsSource = viewModel != null ? viewModel.sessionsData : null;
                updateLiveDataRegistration(0, sessionsSource);
                sessionsData = sessionsSource != null ? (List) sessionsSource.getValue() : null;
            } else {
                sessionsData = null;
            }
            if ((dirtyFlags & 0xeL) != 0) {

                LiveData sessionDetailSource = viewModel != null ? viewModel.sessionDetailData : null;
                updateLiveDataRegistration(1, sessionDetailSource);

                SessionWithParameterSummaries sessionDetailData = sessionDetailSource != null
                        ? (SessionWithParameterSummaries) sessionDetailSource.getValue() : null;
                // A missing detail value or session leaves session null and startTime 0, and both
                // are still handed to the column setters.
                if (sessionDetailData != null) {
                    session = sessionDetailData.session;
                }
                startTime = session != null ? session.startTime : 0;
            } else {
                startTime = 0;
            }
        } else {
            startTime = 0;
            sessionsData = null;
        }
        // Duration and start time share mask 0xe, so a new detail value refreshes both while a
        // sessionsData change touches only thirdColumn.
        if ((dirtyFlags & 0xeL) != 0) {
            ViewBindings.setSessionDuration(this.firstColumn, session);
            TextView view = this.secondColumn;
            ViewBindings.setDateTime(view, startTime);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextView view = this.thirdColumn;
            ViewBindings.setTagList(view, sessionsData);
        }
    }
}
