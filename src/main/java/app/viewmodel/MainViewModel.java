/*
 * Drives the main screen by feeding Rx streams into LiveData. The constructor seeds flags from
 * preferences and starts a Room query for the stored selected profile (loadProfile). It then
 * follows the profile list, the connection states and the selected module, and applies the module
 * already held. Results land through ProfileConsumer and MainEventConsumer. Each loadProfile call
 * replaces the previous profile query, and ProfileConsumer type 0 calls it again when a profile is
 * picked automatically. onCleared disposes every subscription.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.binding.adapters.PreferencesStore;
import app.chart.scale.ConnectionState;
import app.data.dao.FirstProfileCopyQuery;
import app.data.dao.ProfileDaoImpl;
import app.data.DatabaseProvider;
import app.log.TaggedLogger;
import app.model.Module;
import app.model.Profile;
import app.monitor.AlarmEventConsumer;
import app.repository.DevicePreferences;
import app.repository.ModelStore;
import app.repository.SessionRepository;
import app.repository.SubscribeLogConsumer;
import app.share.ShareUtils;
import com.dalvono.merlin.db.AppDatabaseSchema;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Objects;

/**
 * Exposes [androidx.lifecycle.LiveData] to the main screen. Maintains a list of existing profiles
 * and the currently selected profile.
 */
public final class MainViewModel extends AndroidViewModel {
  public Disposable profileSubscription;
  public final TaggedLogger logger = ShareUtils.createLogger("MainVM");
  public final MutableLiveData<Profile> selectedProfileData = new MutableLiveData<>();
  public final MutableLiveData<Module> profileSelectionData = new MutableLiveData<>();
  public final MutableLiveData<Boolean> hasDataData;
  public final MutableLiveData<List<Profile>> profilesData;
  public final MutableLiveData<Boolean> isLoadingData;
  public final MutableLiveData<Boolean> isConnectedData;
  public MutableLiveData<Integer> viewTypeData;
  public final MutableLiveData<Boolean> isBleOnData;
  public Disposable profileListSubscription;
  public Disposable stateSubscription;
  public Disposable connectionSubscription;

  public MainViewModel(Application application) {
    super(application);
    // One Boolean.FALSE value seeds hasDataData, isLoadingData and isConnectedData, though each
    // gets its own MutableLiveData.
    Boolean initialValue = Boolean.FALSE;
    MutableLiveData<Boolean> liveData = new MutableLiveData<>();
    liveData.setValue(initialValue);
    this.hasDataData = liveData;
    this.profilesData = new MutableLiveData<>();
    liveData = new MutableLiveData<>();
    liveData.setValue(initialValue);
    this.isLoadingData = liveData;

    liveData = new MutableLiveData<>();
    liveData.setValue(initialValue);
    this.isConnectedData = liveData;

    MutableLiveData<Integer> viewType = new MutableLiveData<>();
    PreferencesStore preferencesStore = PreferencesStore.INSTANCE;
    // The stored view type, or 1 when the preference was never written.
    viewType.setValue(PreferencesStore.prefs.prefs.getInt("pref_live_data_view_type", 1));
    this.viewTypeData = viewType;

    // Starts from DevicePreferences' enabled flag at construction; nothing else in this class
    // writes it.
    this.isBleOnData = new MutableLiveData<>(Boolean.valueOf(DevicePreferences.instance.isEnabled()));
    // Starts following the profile whose id is stored as selected, before the list and state
    // streams are set up.
    this.loadProfile(preferencesStore.getSelectedProfileId());
    Disposable previous = profileListSubscription;
    if (previous != null) previous.dispose();
    profileListSubscription = null;

    Flowable<List<Profile>> profileSourceObservable = SessionRepository.INSTANCE.profiles();
    io.reactivex.Scheduler io = Schedulers.io();
    Flowable<List<Profile>> profileFlow = profileSourceObservable.subscribeOn(io).observeOn(AndroidSchedulers.mainThread());

    // MainEventConsumer type 0 puts each profile list into profilesData. The drawer lists profiles
    // with one selected: the first profile saved is selected (ProfileConsumer type 0) before its
    // list gets there, as its own query may answer later.
    profileListSubscription = profileFlow.doOnNext(profiles -> {
      // Acts only when nothing is selected yet and exactly one profile exists; with no profiles or
      // several, nothing is picked here.
      if (selectedProfileData.getValue() == null && profiles.size() == 1) {
        selectedProfileData.setValue(profiles.get(0));
        new ProfileConsumer(this, 0).accept(profiles.get(0));
      }
    }).doOnNext(new MainEventConsumer(this, 0)).subscribe();

    // No schedulers are set, so MainEventConsumer runs on whichever thread emits the state; its
    // postValue calls allow that.
    stateSubscription = ModelStore.connectionStates.doOnNext(new MainEventConsumer(this, 1)).subscribe();

    BehaviorSubject<Module> selectedModule = ModelStore.selectedModule;
    // Each module emitted (the merged lambda's MainViewModel body, kind 7, is lost) is applied by
    // the same rule as the held one below; it arrives on the io thread, so it is posted.
    connectionSubscription = selectedModule.doOnNext(next -> {
      Module current = profileSelectionData.getValue();
      // Modules are compared by moduleId, so a repeated emission of the same module does not
      // notify observers again.
      if (!Objects.equals(current != null ? current.moduleId : null, next.moduleId)) {
        profileSelectionData.postValue(next);
      }
    }).subscribeOn(io).observeOn(AndroidSchedulers.mainThread()).subscribe();

    // The held module is also applied at once with setValue, which needs the main thread.
    // Observers therefore see it without waiting for the io hop of the subscription above.
    final Module module = selectedModule.getValue();
    if (module != null) {
      Module current = profileSelectionData.getValue();
      if (!Objects.equals(current != null ? current.moduleId : null, module.moduleId)) {
        profileSelectionData.setValue(module);
      }
    }
  }

  /**
   * Replaces any running profile query with one for profileId, so an older profile cannot
   * overwrite a newer selection. Room re-runs the LIMIT 1 query whenever the profiles table
   * changes. ProfileConsumer type 1 posts each result to selectedProfileData on the main thread.
   * Errors pass through doOnError and then reach the empty error handler, which ends the stream
   * without throwing.
   */
  public final void loadProfile(long profileId) {
    Disposable previous = profileSubscription;
    if (previous != null) previous.dispose();
    profileSubscription = null;
    AppDatabaseSchema database = DatabaseProvider.instance;
    ProfileDaoImpl profileDao = (ProfileDaoImpl) database.profileDao();
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM profiles WHERE id = ? LIMIT 1", 1);
    query.bindLong(1, profileId);
    Flowable<Profile> profileSource = RxRoom.createFlowable(profileDao.__db, false, new String[]{"profiles"}, new FirstProfileCopyQuery(profileDao, query)).observeOn(AndroidSchedulers.mainThread());
    io.reactivex.Scheduler io = Schedulers.io();
    profileSubscription = profileSource.subscribeOn(io).doOnError(AlarmEventConsumer.LOG_PROFILE_UPDATE_ERROR::accept).doOnNext(new SubscribeLogConsumer(profileId)::accept).subscribeOn(io).observeOn(AndroidSchedulers.mainThread()).doOnNext(new ProfileConsumer(this, 1)).subscribe(profile -> { }, error -> { });
  }

  @Override
  public void onCleared() {
      // Disposes all four subscriptions and nulls their fields, so a repeated call does nothing
      // more.
      super.onCleared();
      Disposable subscription = profileSubscription;
      if (subscription != null) subscription.dispose();
      profileSubscription = null;
  
      subscription = profileListSubscription;
      if (subscription != null) subscription.dispose();
      profileListSubscription = null;
      
      subscription = connectionSubscription;
      if (subscription != null) subscription.dispose();
      connectionSubscription = null;
      
      subscription = stateSubscription;
      if (subscription != null) subscription.dispose();
      stateSubscription = null;
  }
  
  /**
   * Maps [ConnectionState] ordinals to the cases handled by [MainEventConsumer].
   */
  public static final class ConnectionStateMap {
    /**
     * Indexed by ConnectionState ordinal. Ordinals 2, 9 and 10 map to cases 1, 2 and 3; every
     * other slot stays 0, which MainEventConsumer ignores.
     */
    public static final int[] connectionStateIndex;

    static {
      int[] indices = new int[ConnectionState.values().length];
      indices[2] = 1;
      indices[9] = 2;
      indices[10] = 3;
      connectionStateIndex = indices;
    }
  }
}
