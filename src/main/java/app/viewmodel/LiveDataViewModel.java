package app.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.models.communication.PropertyType;

import app.sessionlist.ActionRunnable;
import base.Lazy;
import base.SynchronizedLazy;
import app.chart.scale.ConnectionState;
import devicescan.ResultDispatcher;
import disposables.CompositeDisposable;
import functions.Action;
import functions.Consumer;
import usb.io.ActionConsumer;
import lazy.Lazies;
import mainthread.EventBus;
import app.monitor.AlarmEventConsumer;
import observable.SourceObservable;
import reactive.Observable;
import repository.LiveRepository;
import app.repository.SessionManager;
import app.rx.RxEmptyFunctions;
import schedulers.SchedulerFactory;
import health.data.StepCountGroup;
import subjects.ObservableCache;

/**
 * Combines the session state and the repository's live state into devices, and follows session
 * changes while this view model lives.
 */
public final class LiveDataViewModel extends ViewModel {
    /**
     * The logger is created on first use through the TagLoggerInit singleton.
     */
    public final Lazy log = Lazies.lazy(TagLoggerInit.INSTANCE);

    public final MediatorLiveData<StepCountGroup> devices = new MediatorLiveData<>();

    public final MutableLiveData<ConnectionState> sessionState = new MutableLiveData<>();

    // Session live/active state
    public final MutableLiveData<Boolean> sessionActive = new MutableLiveData<>(Boolean.FALSE);

    // For cleaning up rx subscriptions
    public final CompositeDisposable disposables = new CompositeDisposable();

    public LiveDataViewModel() {
        devices.addSource(sessionState, new ResultObserver(this, 1));

        // Merge the lazy live data
        LiveRepository repository = LiveRepository.INSTANCE;
        // liveState must be a SynchronizedLazy; its value is created on first access.
        devices.addSource((MutableLiveData) ((SynchronizedLazy) LiveRepository.liveState).getValue(), new DispatchingObserver(this, 1));

        // Updates are handled on the background scheduler and delivered on the main thread.
        // Failures go to AlarmEventConsumer.SENSOR_LOG.
        Observable updates = LiveRepository.updates.subscribeOn(SchedulerFactory.IO).observeOn(EventBus.mainThread());
        no.nordicsemi.android.ble.r_2 updateHandler = new no.nordicsemi.android.ble.r_2(this, 5);
        AlarmEventConsumer errorHandler = AlarmEventConsumer.SENSOR_LOG;
        Action emptyAction = RxEmptyFunctions.EMPTY_ACTION;
        Consumer<Object> emptyConsumer = RxEmptyFunctions.EMPTY_CONSUMER;
        disposables.add(updates.subscribe(updateHandler, errorHandler, emptyAction, emptyConsumer));

        // Follow session property changes
        SessionManager sessionManager = SessionManager.instance;
        ObservableCache propertyChanges = SessionManager.propertySubject;
        // Property changes are observed on the main thread. Every subscription here is added to
        // disposables, which onCleared clears.
        disposables.add(new SourceObservable<>(propertyChanges).observeOn(EventBus.mainThread()).doOnNext(new ActionConsumer(this, 8))
                .doFinally(new ActionRunnable(this, 1))
                .subscribe(new ResultDispatcher(this, 7), RxEmptyFunctions.ERROR_CONSUMER, emptyAction, emptyConsumer));
    }

    /**
     * Only SESSION_ACTIVE_STATE_CHANGED is acted on. It copies the static SessionManager.isSessionActive as
     * it is at call time.
     */
    public void onPropertyChanged(Property<SessionManager> property) {
        PropertyType propertyType = property.getPropertyType();
        switch (propertyType) {
            // Toggle livedata active value
            case SESSION_ACTIVE_STATE_CHANGED:
                {
                    MutableLiveData<Boolean> active = sessionActive;
                    SessionManager sessionManager = SessionManager.instance;
                    active.k(SessionManager.isSessionActive);
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
