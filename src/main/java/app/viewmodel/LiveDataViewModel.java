package app.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.models.communication.PropertyType;

import app.chart.scale.ConnectionState;
import app.monitor.AlarmEventConsumer;
import app.repository.ModelStore;
import app.repository.SessionManager;
import app.rx.RxEmptyFunctions;
import app.sessionlist.ActionRunnable;
import devicescan.ResultDispatcher;
import health.data.StepCountGroup;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import usb.io.ActionConsumer;

/**
 * Combines the session state and the repository's live state into devices, and follows session
 * changes while this view model lives.
 */
public final class LiveDataViewModel extends ViewModel {
    /**
     * The logger is created on first use through the TagLoggerInit singleton.
     */
    public final Lazy log = LazyKt.lazy(TagLoggerInit.INSTANCE);

    public final MediatorLiveData<StepCountGroup> devices = new MediatorLiveData<>();

    public final MutableLiveData<ConnectionState> sessionState = new MutableLiveData<>();

    // Session live/active state
    public final MutableLiveData<Boolean> sessionActive = new MutableLiveData<>(Boolean.FALSE);

    // For cleaning up rx subscriptions
    public final CompositeDisposable disposables = new CompositeDisposable();

    public LiveDataViewModel() {
        devices.addSource(sessionState, new ResultObserver(this, 1));

        // Merge the lazy live data (the first commit's LiveRepository.liveState: ModelStore's
        // lazily created step-count LiveData)
        devices.addSource(ModelStore.INSTANCE.getStepCountLiveData(), new DispatchingObserver(this, 1));

        // Connection state updates (LiveRepository.updates: ModelStore.connectionStates) are
        // handled on the background scheduler and delivered on the main thread into sessionState
        // (the merged-lambda body of this step was lost; sessionState is where they are read).
        // Failures go to AlarmEventConsumer.LOG_LIVE_DATA_ERROR.
        disposables.add(ModelStore.connectionStates.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(sessionState::setValue, AlarmEventConsumer.LOG_LIVE_DATA_ERROR::accept));

        // Follow session property changes: on subscribe the current active state is pushed
        // (ActionConsumer kind 8), then every property change (ResultDispatcher kind 7). Property
        // changes are observed on the main thread. Every subscription here is added to
        // disposables, which onCleared clears.
        // propertySubject is RxJava 3, so its subscription joins disposables through a wrapper.
        io.reactivex.rxjava3.disposables.Disposable propertyChanges = SessionManager.propertySubject
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new ActionConsumer(this, 8))
                .doFinally(new ActionRunnable(this, 1))
                .subscribe(new ResultDispatcher(this, 7), RxEmptyFunctions.ERROR_CONSUMER::accept);
        disposables.add(io.reactivex.disposables.Disposables.fromAction(propertyChanges::dispose));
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
                    active.postValue(SessionManager.isSessionActive);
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
