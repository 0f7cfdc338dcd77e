package app.repository;

import app.binding.adapters.PreferencesStore;
import app.model.Module;
import app.monitor.AlarmEventConsumer;
import app.monitor.ProfileEventConsumer;
import app.monitor.SessionEventConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Holds the selected module and keeps a subscription to changes of the MODULE preference key.
 */
public final class ModuleStateHolder {

    public static final ModuleStateHolder INSTANCE;

    /// The selected module, or null.
    public static final MutableStateFlow<Module> selectedModule;

    /// Lazily created flow over the selected module.
    public static final Lazy moduleLazy;

    /// Subscription to module preference changes.
    public static Disposable disposable;

    static {
        INSTANCE = new ModuleStateHolder();
        selectedModule = StateFlowKt.MutableStateFlow(null);
        // The flow is built on first use, which happens after selectedModule has been assigned
        // above.
        moduleLazy = LazyKt.lazy(ModuleFlowInitializer.instance);
        Disposable disposable2 = disposable;
        if (disposable2 != null) {
            disposable2.dispose();
        }
        disposable = null;

        PreferencesStore prefs = PreferencesStore.INSTANCE;
        // Changes of the selected module id are subscribed on IO and observed on MAIN; each id
        // loads its module (SessionEventConsumer.LOAD_SESSIONS_FOR_MODULE).
        // The subscription is kept in disposable so that it can be disposed later.
        disposable = PreferencesStore.moduleIdSubject
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(ProfileEventConsumer.IGNORE_ID::accept)
                .subscribe(SessionEventConsumer.LOAD_SESSIONS_FOR_MODULE::accept, AlarmEventConsumer.PRINT_DEVICE_SELECTION_ERROR::accept);
    }

}
