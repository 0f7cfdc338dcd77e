package app.repository

import androidx.lifecycle.MutableLiveData
import app.availability.ModuleIdentifierFixer
import app.availability.SessionModule
import app.binding.adapters.PreferencesStore
import app.chart.scale.ConnectionState
import app.data.DatabaseProvider
import device.ble.StreamingConfig
import app.model.Module
import app.model.Profile
import requests.AckRequestType
import request.Request
import app.share.ShareUtils
import usb.io.ActionConsumer
import com.dalvono.swallow.core.models.communication.ModuleID
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.BackpressureStrategy
import health.data.StepCountGroup
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Being an object, the init block runs once, on first access, and its subscriptions last for the
 * process.
 */
object ModelStore {
    @JvmField
    val LOG = ShareUtils.createLogger("ModelStore")

    /** The sensor connection state, as CommEventBusSubscription hears it (read by MainViewModel). */
    @JvmField
    val connectionStates: BehaviorSubject<ConnectionState> = BehaviorSubject.create()
    @JvmField
    val modules = BehaviorSubject.create<Profile>()
    @JvmField
    val selectedModule = BehaviorSubject.create<Module>()

    private var deviceConfigFlow: Disposable
    private var sessionFlow: Disposable
    private var moduleCountFlow: Disposable
    private var thresholdFlow: Disposable

    private var deviceConfigFetchJob: Job? = null
    internal var scheduleJob: Job? = null
    /** The latest step count group from the sensor (CommEventBusSubscription posts it). */
    val stepCountLiveData: MutableLiveData<StepCountGroup> by lazy { MutableLiveData() }

    private const val SESSION_UPDATE_PERIOD_SECONDS = 60L

    /**
     * One emission per summary save of the active session (CommEventBusSubscription saves the
     * current session's summary on each): a period, since nothing else in the code emits it.
     */
    @JvmField
    val sessionUpdates: Observable<Long> =
        Observable.interval(SESSION_UPDATE_PERIOD_SECONDS, TimeUnit.SECONDS)

    init {
        // created but never kept
        BehaviorSubject.create<Any>()

        deviceConfigFlow = PreferencesStore.profileIdSubject
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .doOnNext { LOG.debug("Selected profile id: $it") }
            // the selected profile itself goes to modules (ActionConsumer kind 14); the export names read it
            .doOnNext { id -> SessionRepository.getProfile(id).subscribe(ActionConsumer(id, 14)) { LOG.debug("Profile loading failed: $it") } }
            .subscribe()
        sessionFlow = PreferencesStore.moduleIdSubject
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .doOnNext { LOG.debug("Selected module id: $it") }
            .subscribe(
                { LOG.debug("Module selection applied: $it") },
                { LOG.debug("Module selection failed: $it") }
            )

        // The selected profile's parameter thresholds become the live alarm limits of the
        // parameter view models (read by CommEventBusSubscription through highLimit/lowLimit),
        // again after each change of the thresholds.
        thresholdFlow = PreferencesStore.profileIdSubject
            .toFlowable(BackpressureStrategy.LATEST)
            // a selection made on the main thread emits there: the queries go to io (Room refuses the main thread)
            .observeOn(Schedulers.io())
            .switchMap { profileId ->
                SessionRepository.thresholds(profileId, SessionManager.parameterViewModels.keys)
            }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { thresholds ->
                    for ((parameterId, viewModel) in SessionManager.parameterViewModels) {
                        viewModel.threshold = thresholds.firstOrNull { it.parameterId == parameterId }
                    }
                },
                { LOG.debug("Threshold loading failed: $it") }
            )

        val instance = DatabaseProvider.instance
        // The count is queried on the io scheduler and logged on the main thread.
        moduleCountFlow = instance.moduleDao().moduleCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { LOG.debug("Module count: $it") },
                { LOG.debug("Module count failed: $it") }
            )
    }

    fun saveSelectedProfile(profile: Profile) {
        // Throws NullPointerException when the profile has no id, before anything is stored or
        // emitted.
        val profileId = profile.profileId!!
        PreferencesStore.prefs.prefs.edit().putLong("pref_selected_profile_Id", profileId).apply()
        // The preference is written before the emit, so a subscriber that reads it back gets the
        // new id.
        PreferencesStore.profileIdSubject.onNext(profileId)
    }

    @Synchronized
    fun scheduleDeviceConfigurationFetch(delay: Long) {
        // Only the latest call survives: a new call within the delay cancels the pending fetch and
        // restarts the wait.
        deviceConfigFetchJob?.cancel(null)

        deviceConfigFetchJob = GlobalScope.launch {
            delay(delay)
            val module =
                selectedModule.value ?: run { LOG.debug("No module selected for events"); return@launch }
            val sessionModel =
                ModuleIdentifierFixer.instance.getAllModels().firstOrNull { it.serialNumber == module.serialNumber }
            // Without a matching model whose id is STK, no request is sent.
            if (sessionModel != null && sessionModel.moduleId == ModuleID.STK) {
                SessionModule.instance.dispatchRequest(
                    sessionModel.session,
                    StreamingConfig.SENSOR_MODE,
                    Request(AckRequestType.GET_DEVICE_INFO)
                )
            }
            // Only reached on normal completion, so a cancelled job is replaced by the next call.
            synchronized(ModelStore) {
                if (deviceConfigFetchJob === coroutineContext[Job]) deviceConfigFetchJob = null
            }
        }
    }
}
