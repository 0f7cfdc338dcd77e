package repository;

import app.data.DatabaseProvider;
import app.log.TaggedLogger;
import app.model.Module;
import app.repository.SessionRepository;
import app.viewmodel.Height;
import app.viewmodel.Weight;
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

    /**
     * Stores the profile's height, weight and wrist (the wheel pickers' values; the tenths after the
     * point, as ProfileDataConsumer reads them back) as its demographics row.
     */
    public final void saveDemographics(long profileId, Height height, Weight weight, String wristOrientation) {
        DatabaseProvider.instance.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO demographics (profile_id, height, height_unit, weight, weight_unit, wrist_orientation) VALUES (?,?,?,?,?,?)",
                new Object[]{profileId, height == null ? null : height.decimal + height.fraction / 10f, height == null ? null : height.unit,
                        weight == null ? null : weight.decimal + weight.fraction / 10f, weight == null ? null : weight.unit, wristOrientation});
    }
}
