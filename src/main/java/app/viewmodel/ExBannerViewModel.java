/*
 * Follows which Merlin event an EventSelector currently has selected and shows it as a banner. The
 * property callback runs on each selector change. It records whether an event is selected, removes
 * the selected event from the selector's retainedEvents under its lock, and posts the event to
 * currentBanner only when it differs from the one shown. Registering the callback with an
 * EventSelector is left to code outside this class. toggleVisible flips the visible flag that
 * drives whether the banner is minimized.
 */
package app.viewmodel;

import androidx.databinding.Observable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvono.merlin.DalvonoMerlinApplication;

import app.events.EventSelector;
import app.events.MerlinEvent;
import kotlin.jvm.internal.TypeIntrinsics;
import app.share.ShareUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class ExBannerViewModel extends ViewModel {
    /**
     * Set by the property callback: true when the selector's current event is non-null after its
     * latest change.
     */
    public boolean hasEvent;
    public final EventSelector subscriber;
    public final MutableLiveData<MerlinEvent> currentBanner;
    public final MutableLiveData<MerlinEvent> pendingBanner;
    public final MutableLiveData<Boolean> visible;
    public final Observable.OnPropertyChangedCallback propertyCallback;

    public ExBannerViewModel(EventSelector subscriber) {
        super();
        this.subscriber = subscriber;
        ShareUtils.createLogger("EXBannerVM");
        // The constructor fails fast with UninitializedPropertyAccessException when
        // appStateManager has not been set, before any LiveData is created.
        if (DalvonoMerlinApplication.appStateManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appStateManager");
            throw null;
        }
        currentBanner = new MutableLiveData<>();
        pendingBanner = new MutableLiveData<>();
        MutableLiveData<Boolean> expanded = new MutableLiveData<>();
        // Starts true, which the visible observer (DispatchingObserver kind 2, "minimized?") reads as
        // minimized: the card stays out and the FAB shows until it is tapped.
        expanded.setValue(Boolean.TRUE);
        visible = expanded;
        propertyCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Changes from any other Observable the callback is added to are ignored.
                if (!(sender instanceof EventSelector)) {
                    return;
                }
                EventSelector eventSelector = (EventSelector) sender;
                MerlinEvent current = eventSelector.current;
                ExBannerViewModel viewModel = ExBannerViewModel.this;
                boolean removed = false;
                viewModel.hasEvent = current != null;
                if (current != null) {
                    // Remove the pending event that has the current event's id
                    synchronized (eventSelector.lock) {
                        Iterable events = eventSelector.retainedEvents;
                        Iterator iterator = events.iterator();
                        Object match = null;
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            // Only the first event whose id equals the current one is taken; any
                            // later duplicates stay in the list.
                            if (((MerlinEvent) next).getMerlinEventID() == current.getMerlinEventID()) {
                                match = next;
                                break;
                            }
                        }
                        // removed becomes true only if an element actually left the collection.
                        // When nothing matched, match is still null at this point.
                        removed = TypeIntrinsics.asMutableCollection(events).remove(match);
                    }
                }
                if (removed) {
                    Intrinsics.areEqual(ExBannerViewModel.this.visible.getValue(), Boolean.TRUE);
                }
                // areEqual is null-safe and uses equals, so an unchanged event is not posted
                // again. A null current clears a banner that is shown.
                if (!Intrinsics.areEqual(ExBannerViewModel.this.currentBanner.getValue(), current)) {
                    ExBannerViewModel.this.currentBanner.postValue(current);
                }
            }
        };
    }

    /**
     * Posts the negation of the current value, so TRUE becomes FALSE and the next call turns it
     * back to TRUE.
     */
    public final void toggleVisible() {
        MutableLiveData<Boolean> expanded = this.visible;
        Object value = expanded.getValue();
        // The cast unboxes, so a null value would throw. The constructor seeds visible with
        // TRUE.
        expanded.postValue(!(Boolean) value);
    }
}
