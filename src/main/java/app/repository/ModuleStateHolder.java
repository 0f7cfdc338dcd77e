package app.repository;

import app.binding.adapters.PreferencesStore;
import app.callback.CallbackKeys;
import app.input.Lazies;
import app.input.StateFlows;
import app.model.Module;
import app.monitor.AlarmEventConsumer;
import app.monitor.ProfileEventConsumer;
import app.monitor.SessionEventConsumer;
import app.rx.RxEmptyFunctions;
import disposables.Disposable;
import kotlin.Lazy;
import kotlinx.coroutines.flow.MutableStateFlow;
import operators.Functions;
import operators.Source;
import operators.Wrapper;
import reactive.Scheduler;
import schedulers.SchedulerFactory;

/**
 * Holds the selected module and keeps a subscription to changes of the MODULE preference key.
 */
public final class ModuleStateHolder {

    public static final ModuleStateHolder instance;

    /// The selected module, or null.
    public static final MutableStateFlow<Module> selectedModule;

    /// Lazily created flow over the selected module.
    public static final Lazy moduleLazy;

    /// Subscription to module preference changes.
    public static Disposable disposable;

    static {
        instance = new ModuleStateHolder();
        selectedModule = StateFlows.of(null);
        // The flow is built on first use, which happens after selectedModule has been assigned
        // above.
        moduleLazy = Lazies.lazy(Reader2.instance);
        Disposable disposable2 = disposable;
        if (disposable2 != null) {
            disposable2.dispose();
        }
        disposable = null;

        PreferencesStore prefs = PreferencesStore.INSTANCE;
        // Changes come in for the MODULE key only. They are subscribed on IO and observed on MAIN.
        Scheduler moduleUpdates = PreferencesStore.moduleIdSubject.observeKey(CallbackKeys.MODULE);
        Source source = new Source<>(moduleUpdates);
        // The subscription is kept in disposable so that it can be disposed later.
        disposable = new Wrapper<String>(source).
                observeOn(SchedulerFactory.MAIN).subscribeOn(SchedulerFactory.IO).
                subscribe(ProfileEventConsumer.MODULE_SELECTED, RxEmptyFunctions.EMPTY_CONSUMER, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_ACTION).
                subscribeTo(SessionEventConsumer.MODULE_SELECTED, AlarmEventConsumer.SESSION_ERROR, RxEmptyFunctions.EMPTY_ACTION, Functions.INSTANCE);
    }

}
