package repository;

import app.log.TaggedLogger;
import app.model.Module;
import app.repository.SessionRepository;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The device and profile screens' data access object (its source was lost). Its callers inlined
 * most of its bodies (ProfileViewModel's profile update, ProfileDataConsumer's demographics query);
 * what they still call is the module load of DeviceViewModel.
 */
public final class DataRepository {
    public static final DataRepository INSTANCE = new DataRepository();

    public static final TaggedLogger LOG = new TaggedLogger("DataRepository");

    private DataRepository() {
    }

    /**
     * The stored module with this id; completes empty when there is none. Like a Room Observable
     * query it runs off the main thread (Room refuses it; DeviceViewModel subscribes on main).
     */
    public final Observable<Module> loadModule(long moduleId) {
        return SessionRepository.INSTANCE.findModule(moduleId).toObservable().subscribeOn(Schedulers.io());
    }
}
