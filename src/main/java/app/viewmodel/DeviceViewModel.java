/*
 * Keeps the connection state, module data and band readings for one module id and shows them as
 * LiveData. The constructor subscribes to DataRepository.loadModule(moduleId) and to
 * MerlinAppCommunicationService.updates. It also registers observers with observeForever on
 * currentModule and on the BandEvents and TightnessState singletons' LiveData. onCleared undoes
 * each of these registrations. computeConnectionState compares the shown module's id with
 * connectedModuleId and posts the result to isConnected and isOtherConnected.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.service.swallow.MerlinAppCommunicationService;

import app.chart.scale.Pair2;
import devicescan.ResultDispatcher;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import usb.io.ActionConsumer;
import app.log.TaggedLogger;
import app.share.ShareUtils;
import app.model.Module;
import io.reactivex.Observable;
import repository.DataRepository;
import app.rx.RxEmptyFunctions;
import app.binding.adapters.PreferencesStore;
import app.calrevel.BandEvents;
import app.calrevel.TightnessState;

public final class DeviceViewModel extends ViewModel {
    /**
     * The constructor does not set this, so it reads 0 until something assigns it.
     * computeConnectionState compares the shown module's id against it.
     */
    public long connectedModuleId;
    /**
     * Fixed at construction and passed to DataRepository.loadModule; currentModule is a separate
     * value that setModule can change.
     */
    public final long moduleId;
    public final TaggedLogger logger;
    public final MutableLiveData<Module> currentModule;
    public final MutableLiveData<Boolean> isConnected;
    public final MutableLiveData<Boolean> isOtherConnected;
    /** Battery level from the band events (ResultObserver kind 0); the device header shows it. */
    public final MutableLiveData<Integer> batteryLevel;
    public final MutableLiveData<Integer> assessmentStringId;
    public final MutableLiveData<Boolean> isLoading;
    public final Observer<TightnessState.CalreVelTightness> tightnessObserver;
    public final Observer<Pair2<Integer, Boolean>> bandEventObserver;
    public final Observer<Module> moduleObserver;
    /**
     * These two fields hold RxJava 2 and RxJava 3 disposables. onCleared disposes each one and
     * sets it to null.
     */
    public Disposable moduleDisposable;
    public io.reactivex.rxjava3.disposables.Disposable serviceDisposable;

    /**
     * Uses the module id stored as selected in PreferencesStore at the time the view model is
     * created.
     */
    public DeviceViewModel() {
        this(PreferencesStore.INSTANCE.getSelectedModuleId());
    }

    // Compares the shown module with the connected one
    public final void computeConnectionState() {
        TaggedLogger log = logger;
        String message = "module: " + currentModule.getValue();
        boolean otherConnected = false;
        log.debug(message);
        // currentModule is read again here rather than reusing the value logged above. After a
        // setModule call, getValue still holds the old module until the posted value is applied on
        // the main thread.
        Module current = currentModule.getValue();
        Long id;
        if (current != null) {
            id = current.moduleId;
        } else {
            id = null;
        }
        long connected = this.connectedModuleId;
        logger.debug("This: " + id + ", Connected: " + connected);
        // With no module, both flags are posted as null rather than false, so observers can tell
        // "unknown" apart from "not connected".
        if (id == null) {
            isConnected.postValue(null);
            isOtherConnected.postValue(null);
        } else {
            // Example: a module id of 5 with connected 5 posts isConnected=true and
            // isOtherConnected=false; with connected 7 it posts false and true.
            if (id.longValue() != connected) {
                otherConnected = true;
            }
            isConnected.postValue(!otherConnected);
            isOtherConnected.postValue(otherConnected);
        }
    }

    /**
     * postValue applies the module later on the main thread; moduleObserver then receives it.
     */
    public final void setModule(Module module) {
        this.currentModule.postValue(module);
    }

    @Override
    public void onCleared() {
        // observeForever registrations are not tied to a lifecycle, so they must be removed by
        // hand. Otherwise the singleton LiveData keep calling into this cleared view model and
        // hold on to it.
        currentModule.removeObserver(moduleObserver);
        Disposable moduleDisposable = this.moduleDisposable;
        if (moduleDisposable != null) {
            moduleDisposable.dispose();
            this.moduleDisposable = null;
        }
        io.reactivex.rxjava3.disposables.Disposable serviceDisposable = this.serviceDisposable;
        if (serviceDisposable != null) {
            serviceDisposable.dispose();
            this.serviceDisposable = null;
        }
        BandEvents bandEvents = BandEvents.INSTANCE;
        BandEvents.events.removeObserver(bandEventObserver);
        TightnessState tightnessState = TightnessState.INSTANCE;
        TightnessState.tightness.removeObserver(tightnessObserver);
        super.onCleared();
    }

    /**
     * Every LiveData is created before the subscriptions and observers. Callbacks can touch them
     * right away: observeForever delivers an existing value at once.
     */
    public DeviceViewModel(long moduleId) {
        this.moduleId = moduleId;
        logger = ShareUtils.createLogger("DeviceVM");
        currentModule = new MutableLiveData<>();
        isConnected = new MutableLiveData<>();
        isOtherConnected = new MutableLiveData<>();
        batteryLevel = new MutableLiveData<>();
        // assessmentStringId starts on the no_assessment string resource, not null.
        assessmentStringId = new MutableLiveData<>(Integer.valueOf(R.string.no_assessment));
        isLoading = new MutableLiveData<>();
        tightnessObserver = (Observer) new EventObserver(this, 0);
        bandEventObserver = new ResultObserver(this, 0);
        moduleObserver = new DispatchingObserver(this, 0);
        logger.debug("Loading module with id " + moduleId);
        // The four-argument subscribe takes, in order, onNext (ModuleConsumer kind 0), onError
        // (ResultDispatcher kind 6), onComplete and onSubscribe.
        Observable moduleUpdates = DataRepository.INSTANCE.loadModule(moduleId);
        ModuleConsumer moduleConsumer = new ModuleConsumer(this, 0);
        ResultDispatcher errorHandler = new ResultDispatcher(this, 6);
        Action emptyAction = RxEmptyFunctions.EMPTY_ACTION;
        Consumer<Object> emptyConsumer = RxEmptyFunctions.EMPTY_CONSUMER;
        moduleDisposable = moduleUpdates.subscribe(moduleConsumer, errorHandler, emptyAction, emptyConsumer);
        // The updates are subscribed on the io scheduler and delivered on the main thread.
        // ActionConsumer kind 7 receives each item and ModuleConsumer kind 1 receives errors.
        serviceDisposable = MerlinAppCommunicationService.updates.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ActionConsumer(this, 7), new ModuleConsumer(this, 1), io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION);
        // The observers are registered last, after every field they may read has been assigned.
        currentModule.observeForever(moduleObserver);
        BandEvents bandEvents = BandEvents.INSTANCE;
        BandEvents.events.observeForever(bandEventObserver);
        TightnessState tightnessState = TightnessState.INSTANCE;
        TightnessState.tightness.observeForever(tightnessObserver);
    }
}
