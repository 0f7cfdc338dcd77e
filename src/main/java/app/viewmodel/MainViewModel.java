package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.binding.adapters.PreferencesStore;
import app.chart.scale.ConnectionState;
import app.data.dao.FirstProfileCopyQuery;
import app.data.dao.ProfileDaoImpl2;
import app.data.DatabaseProvider;
import app.log.TaggedLogger;
import app.model.Module;
import app.model.Profile;
import app.monitor.ProfileEventConsumer;
import app.repository.DevicePreferences;
import app.repository.ModelStore;
import app.repository.SessionRepository;
import app.repository.SubscribeLogConsumer;
import app.share.ShareUtils;
import com.dalvono.merlin.db.AppDatabaseSchema;
import j0.g_2;

import java.util.List;

/**
 * Exposes [androidx.lifecycle.LiveData] to the main screen. Maintains a list of existing profiles
 * and the currently selected profile.
 */
public final class MainViewModel extends AndroidViewModel {
  public vg.c_2 profileSubscription;
  public final TaggedLogger logger = ShareUtils.createLogger("MainVM");
  public final androidx.lifecycle.x_2<Profile> selectedProfileData = new androidx.lifecycle.x_2<>();
  public final androidx.lifecycle.x_2<Module> profileSelectionData = new androidx.lifecycle.x_2<>();
  public final androidx.lifecycle.x_2<Boolean> hasDataData;
  public final androidx.lifecycle.x_2<List<Profile>> profilesData;
  public final androidx.lifecycle.x_2<Boolean> isLoadingData;
  public final androidx.lifecycle.x_2<Boolean> isConnectedData;
  public androidx.lifecycle.x_2<Integer> viewTypeData;
  /** Whether the drawer header's profile menu is expanded; the header name toggles it (MainActivityClickListener mode 0). */
  public final androidx.lifecycle.x_2<Boolean> menuExpanded = new androidx.lifecycle.x_2<>(Boolean.FALSE);
  public final androidx.lifecycle.x_2<Boolean> isBleOnData;
  public vg.c_2 profileListSubscription;
  public vg.c_2 stateSubscription;
  public vg.c_2 connectionSubscription;

  public MainViewModel(Application application) {
    super(application);
    Boolean initialValue = Boolean.FALSE;
    // liveData is reused as a scratch variable, and each flag gets its own instance. profilesData
    // starts without a value.
    androidx.lifecycle.x_2<Boolean> liveData = new androidx.lifecycle.x_2<>();
    liveData.j(initialValue);
    this.hasDataData = liveData;
    this.profilesData = new androidx.lifecycle.x_2<>();
    liveData = new androidx.lifecycle.x_2<>();
    liveData.j(initialValue);
    this.isLoadingData = liveData;

    liveData = new androidx.lifecycle.x_2<>();
    liveData.j(initialValue);
    this.isConnectedData = liveData;

    androidx.lifecycle.x_2<Integer> viewType = new androidx.lifecycle.x_2<>();
    PreferencesStore preferencesStore = PreferencesStore.INSTANCE;
    // The stored view type is used, with 1 when the preference is absent.
    viewType.j(PreferencesStore.prefs.sharedPreferences.getInt("pref_live_data_view_type", 1));
    this.viewTypeData = viewType;

    this.isBleOnData = new androidx.lifecycle.x_2<>(Boolean.valueOf(DevicePreferences.INSTANCE.isEnabled()));
    // The profile query starts before the list, state and module subscriptions below.
    this.loadProfile(preferencesStore.getSelectedProfileId());
    vg.c_2 previous = profileListSubscription;
    if (previous != null) previous.d();
    profileListSubscription = null;

    tg.e_2<List<Profile>> profileSourceObservable = SessionRepository.INSTANCE.profiles();
    tg.s_2 io = mh.a_2.c;
    tg.e_2 profileFlow = profileSourceObservable.g(io).b(ug.a_2.a());

    // MainEventConsumer type 0 puts each profile list into profilesData.
    profileListSubscription = profileFlow.a(new MainEventConsumer(this, 0), yg.a_2.c, yg.a_2.b, yg.a_2.b).c();

    // Type 1 passes each ConnectionState through ConnectionStateMap to the loading and connected
    // flags.
    stateSubscription = ModelStore.connectionStates.g(new MainEventConsumer(this, 1), yg.a_2.c, yg.a_2.b, yg.a_2.b).o();

    nh.a_2 selectedModule = ModelStore.selectedModule;
    connectionSubscription = selectedModule.g(new no.nordicsemi.android.ble.r_2(this, 7), yg.a_2.c, yg.a_2.b, yg.a_2.b).s(io).n(ug.a_2.a()).o();

    // The module already held by selectedModule is applied at once. It is set only when its
    // moduleId differs from the current one, and a missing current module counts as a null id.
    final Module module = (Module) selectedModule.u();
    if (module != null) {
      Module current = profileSelectionData.d();
      if (!g_2.c(current != null ? current.moduleId : null, module.moduleId)) {
        profileSelectionData.j(module);
      }
    }
  }

  /**
   * Replaces any earlier profile query, so profileSubscription holds at most one. The query binds
   * profileId to its single placeholder and returns at most one row.
   */
  public final void loadProfile(long profileId) {
    vg.c_2 previous = profileSubscription;
    if (previous != null) previous.d();
    profileSubscription = null;
    AppDatabaseSchema database = DatabaseProvider.instance;
    ProfileDaoImpl2 profileDao = (ProfileDaoImpl2) database.profileDao();
    y3.j_2 query = y3.j_2.b("SELECT * FROM profiles WHERE id = ? LIMIT 1", 1);
    query.e(1, profileId);
    tg.n_2 profileSource = y3.l_2.b(profileDao.database, false, new String[]{"profiles"}, new FirstProfileCopyQuery(profileDao, query)).n(ug.a_2.a());
    tg.s_2 io = mh.a_2.c;
    // Results end in ProfileConsumer type 1, which logs the id and fills selectedProfileData.
    profileSubscription = profileSource.s(io).g(yg.a_2.c, ProfileEventConsumer.PROFILE_UPDATE, yg.a_2.b, yg.a_2.b).g(new SubscribeLogConsumer(profileId), yg.a_2.c, yg.a_2.b, yg.a_2.b).s(io).n(ug.a_2.a()).g(new ProfileConsumer(this, 1), yg.a_2.c, yg.a_2.b, yg.a_2.b).o();
  }

  @Override
  public void onCleared() {
      super.onCleared();
      // Each handle is nulled after it is passed to d(), so a repeated call finds nothing to act
      // on.
      vg.c_2 subscription = profileSubscription;
      if (subscription != null) subscription.d();
      profileSubscription = null;
  
      subscription = profileListSubscription;
      if (subscription != null) subscription.d();
      profileListSubscription = null;
      
      subscription = connectionSubscription;
      if (subscription != null) subscription.d();
      connectionSubscription = null;
      
      subscription = stateSubscription;
      if (subscription != null) subscription.d();
      stateSubscription = null;
  }
  
  /**
   * Maps [ConnectionState] ordinals to the cases handled by [MainEventConsumer].
   */
  public static final class ConnectionStateMap {
    /**
     * Ordinals 2, 9 and 10 become cases 1, 2 and 3. Every other ordinal stays 0 and matches no
     * case. The table is sized from ConnectionState.values(), so reordering that enum changes
     * which states these indices mean.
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
