/*
 * Drives the session list screen's progress bar and empty-state group from a SessionsViewModel.
 * The model arrives through setViewModel or setVariable as bit 0x4, and invalidateAll sets 0x8.
 * Changes to the model's isRefreshing flag and sessions LiveData come back through onFieldChange
 * as bits 0x1 and 0x2. executeBindings copies and clears those bits, reads the refresh flag, reads
 * the session list only when idle, and then sets both visibilities. 0xF gates the group update and
 * 0xD, every bit except sessions, gates the progress bar.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.SessionsViewModel;
import com.dalvono.merlin.consumer.R;

import java.util.List;

public class SessionListBindingImpl extends SessionListBinding {
    /**
     * Id-mapped views fill slots 3 to 6. Slots 0 to 2 (the root, the group and the progress bar)
     * are filled by mapBindings without this map.
     */
    public static final SparseIntArray viewIndexMap = new SparseIntArray();
    static {
        viewIndexMap.put(R.id.recyclerviewSession, 3);
        viewIndexMap.put(R.id.guideline, 4);
        viewIndexMap.put(R.id.imageViewSessionListEmpty, 5);
        viewIndexMap.put(R.id.textViewSessionListEmpty, 6);
    }

    // Bit flags of the bindings that still have to be re-evaluated
    public long dirtyFlags = -1;
    /**
     * Kept in this class rather than the base; its visibility shows the empty state.
     */
    public final Group sessionGroup;
    public final ProgressBar progressBar;

    public SessionListBindingImpl(
            DataBindingComponent bindingComponent,
            View sessionListFrameLayout
    ) {
        this(
                bindingComponent,
                sessionListFrameLayout,
                mapBindings(
                        bindingComponent,
                        sessionListFrameLayout,
                        7,
                        null,
                        viewIndexMap
                )
        );
    }

    private SessionListBindingImpl(
            DataBindingComponent bindingComponent,
            View sessionListFrameLayout,
            Object[] bindings
    ) {
        // Local field count 2 gives observer slot 0 to isRefreshing and slot 1 to sessions,
        // matching the cases in onFieldChange.
        super(
                bindingComponent,
                sessionListFrameLayout,
                2,
                (Guideline) bindings[4],
                (ImageView) bindings[5],
                (RecyclerView) bindings[3],
                (TextView) bindings[6]
        );

        final ConstraintLayout frameLayout0 = (ConstraintLayout) bindings[0];
        frameLayout0.setTag(null);
        this.sessionGroup = (Group) bindings[1];
        this.sessionGroup.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        setRootTag(sessionListFrameLayout);

        invalidateAll();
    }

    @Override
    public void setViewModel(SessionsViewModel viewModel) {
        this.viewModel = viewModel;

        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }

        // Reports the change under id 77, the same id that setVariable accepts.
        notifyPropertyChanged(77);

        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        SessionsViewModel vm = this.viewModel;
        ObservableBoolean viewModelIsRefreshing = null;
        int progressBarVisibility = 0;
        boolean viewModelIsRefreshingGet = false;
        LiveData viewModelSessionsData = null;
        List viewModelSessions = null;
        boolean viewModelSessionsIsEmpty = false;
        int sessionGroupVisibility = 0;

        if ((dirtyFlags & 0xFL) != 0) {
            if (vm != null) {
                viewModelIsRefreshing = vm.isRefreshing;
            }

            // Re-registers slot 0 on every pass. This moves the observer to a new model's flag, or
            // removes it when the model is null.
            updateRegistration(0, viewModelIsRefreshing);

            if (viewModelIsRefreshing != null) {
                viewModelIsRefreshingGet = viewModelIsRefreshing.get();
            }

            if ((dirtyFlags & 0xDL) != 0) {
                // Bits above 0x8 only mark branches on the local copy and are never written back
                // to the field.
                dirtyFlags |= viewModelIsRefreshingGet ? 0x80L : 0x40L;
            }

            if ((dirtyFlags & 0xFL) != 0) {

                // 0x200 marks the idle branch. The sessions LiveData is read and registered
                // only then.
                if (!viewModelIsRefreshingGet) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }

            if ((dirtyFlags & 0xDL) != 0) {
                // Refreshing shows the progress bar (0 is View.VISIBLE), and not refreshing hides it
                // (8 is View.GONE).
                progressBarVisibility = viewModelIsRefreshingGet ? 0 : 8;
            }
        }

        // Reached only when the idle branch was taken. While refreshing, the list is not read and
        // stays null.
        if ((dirtyFlags & 0x200L) != 0) {
            if (vm != null) {
                viewModelSessionsData = vm.sessions;
            }

            // Slot 1 pairs with case 1. While refreshing, this slot is left as it was.
            updateLiveDataRegistration(1, viewModelSessionsData);

            if (viewModelSessionsData != null) {
                viewModelSessions = (List) viewModelSessionsData.getValue();
            }

            if (viewModelSessions != null) {
                // For example, an idle model whose list holds three sessions gives isEmpty false
                // and group visibility 8.
                viewModelSessionsIsEmpty = viewModelSessions.isEmpty();
            }
        }

        if ((dirtyFlags & 0xFL) != 0) {
            // The group is shown only when not refreshing and the sessions list is non-null and empty.
            // Not refreshing with an empty list gives group 0 and progress bar 8. Refreshing gives
            // group 8 and progress bar 0, whatever the list holds.
            viewModelSessionsIsEmpty = viewModelIsRefreshingGet ? false : viewModelSessionsIsEmpty;

            if ((dirtyFlags & 0xFL) != 0) {
                dirtyFlags |= viewModelSessionsIsEmpty ? 0x20L : 0x10L;
            }

            sessionGroupVisibility = viewModelSessionsIsEmpty ? 0 : 8;
        }

        // A change to sessions alone (0x2) updates only the group and leaves the progress bar
        // untouched.
        if ((dirtyFlags & 0xFL) != 0) {
            this.sessionGroup.setVisibility(sessionGroupVisibility);
        }

        if ((dirtyFlags & 0xDL) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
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
        // Replaces all bits with 0x8, which both 0xF and 0xD include, so the next pass recomputes
        // everything.
        synchronized (this) {
            dirtyFlags = 0x8L;
        }

        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Other ids return false with the model unchanged; a value of another type throws
        // ClassCastException.
        if (77 != variableId) {
            return false;
        }

        setViewModel((SessionsViewModel) value);

        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers must match those passed to updateRegistration and
        // updateLiveDataRegistration in executeBindings.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsRefreshing((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelSessions((androidx.lifecycle.MutableLiveData) object, fieldId);
        }

        return false;
    }

    private boolean onChangeViewModelIsRefreshing(ObservableBoolean viewModelIsRefreshing, int fieldId) {
        // Field id 0 means the whole value changed. The bit is set and true is returned, so the
        // base schedules a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }

            return true;
        }

        return false;
    }

    private boolean onChangeViewModelSessions(androidx.lifecycle.MutableLiveData viewModelSessions, int fieldId) {
        // The sessions slot follows the same rule, recorded as 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }

            return true;
        }

        return false;
    }
}
