/*
 * Routes RxJava callbacks for sound loading, the session lifecycle, profile and module lookup,
 * module-count checks and trend export to fixed handlers, chosen by each constant's index.
 * SOUNDS_LOADED sets SoundManager.state to LOADED, where ProfileEventConsumer.SOUNDS_LOADING sets
 * PARTIAL. LOAD_SESSIONS_FOR_MODULE and UPDATE_NO_MODULE_INSTALLED both feed ExceptionRepository's
 * NO_MODULE_INSTALLED event. The first raises it for module id 0 and otherwise looks the module
 * up; the second sets it from a module count. SENSOR_DATA_TIMEOUT ends the active session through
 * SessionManager, and SAVE_PARAMETER_SUMMARY acts only when a current session exists.
 */
package app.monitor;

import app.alarm.service.TrendDataStore;

import app.events.EventId;
import app.events.ExceptionRepository;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.log.LogFormatter;
import app.log.TaggedLogger;


import app.model.Profile;

import app.repository.ModelStore;
import app.repository.ModuleStateHolder;
import app.repository.OfflineSessionManager;
import app.model.Module;
import app.repository.SessionManager;
import app.repository.SessionRepository;

import session2.SessionModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * An index outside 0..10 behaves like LOG_TREND_EXPORT_FAILURE through the default branch.
 */
public final class SessionEventConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final SessionEventConsumer SOUNDS_LOADED = new SessionEventConsumer(0);
    public static final SessionEventConsumer IGNORE_MODULE = new SessionEventConsumer(1);
    public static final SessionEventConsumer SAVE_PARAMETER_SUMMARY = new SessionEventConsumer(2);
    public static final SessionEventConsumer SENSOR_DATA_TIMEOUT = new SessionEventConsumer(3);
    public static final SessionEventConsumer LOG_SESSIONS_FOR_PROFILE = new SessionEventConsumer(4);
    public static final SessionEventConsumer PRINT_PROFILE_ERROR = new SessionEventConsumer(5);
    public static final SessionEventConsumer LOG_PROFILE_INSERT_ERROR = new SessionEventConsumer(6);
    public static final SessionEventConsumer LOG_PARAMETER_SUMMARIES_INSERTED = new SessionEventConsumer(7);
    public static final SessionEventConsumer LOAD_SESSIONS_FOR_MODULE = new SessionEventConsumer(8);
    public static final SessionEventConsumer UPDATE_NO_MODULE_INSTALLED = new SessionEventConsumer(9);
    public static final SessionEventConsumer SET_PROFILE = new SessionEventConsumer(10);
    public static final SessionEventConsumer LOG_TREND_EXPORT_FAILURE = new SessionEventConsumer(11);
    public final int index;

    public SessionEventConsumer(int index) {
        this.index = index;
    }

    @Override
    public final void accept(Object obj) {
        // Starts false on every call; only UPDATE_NO_MODULE_INSTALLED can set it.
        boolean noModules = false;
        switch (this.index) {
            case 0:
                SoundManager.state = SoundManager.LOADED;
                return;
            case 1:
                ModuleStateHolder moduleStateHolder = ModuleStateHolder.INSTANCE;
                return;
            case 2:
                SessionModel sessionModel = SessionManager.currentSession;
                // With no current session the call does nothing.
                if (sessionModel != null) {
                    sessionModel.saveParameterSummary();
                    return;
                }
                return;
            case 3:
                SessionManager sessionManager = SessionManager.instance;
                // The five seconds appear only in this message; the timeout itself is not
                // configured here.
                SessionManager.logger.debug("Invalid Sensor Data Timeout has Occurred, stopping Active Session. No valid parameter data received for 5 "
                        + TimeUnit.SECONDS.name());
                // Stop runs before clear, both on the singleton instance.
                sessionManager.stopSession();
                sessionManager.clearSession();
                return;
            case 4:
                List list = (List) obj;
                SessionRepository.LOG.debug("Sessions found for profile, size = " + list.size());
                return;
            case 5:
                Throwable error = (Throwable) obj;
                SessionRepository sessionRepository = SessionRepository.INSTANCE;
                error.printStackTrace();
                return;
            case 6:
                TaggedLogger taggedLogger = SessionRepository.LOG;
                taggedLogger.logger.debug(LogFormatter.format("Error When inserting Profile", new Object[0]));
                return;
            case 7:
                TaggedLogger taggedLogger2 = SessionRepository.LOG;
                taggedLogger2.logger.debug(LogFormatter.format("Successfully inserted ParameterSummaries", new Object[0]));
                return;
            case 8:
                Long moduleId = (Long) obj;
                ModelStore modelStore = ModelStore.INSTANCE;
                // 0 matches the selected module id that BackgroundTask stores when no module is
                // left, and it reports NO_MODULE_INSTALLED. Null or any other id, such as 4,
                // starts a lookup.
                if (moduleId == null || moduleId.longValue() != 0) {
                    SessionRepository sessionRepository2 = SessionRepository.INSTANCE;
                    // The lookup runs on the io scheduler and its results arrive on the main
                    // thread, so both doOnNext handlers run there.
                    Observable<Module> observable = sessionRepository2.getSessionsForModule(moduleId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    // doOnNext hooks run in the order they are attached: this one first, then
                    // SET_SELECTED_MODULE. The final subscribe has an empty onNext because the
                    // work is done in those hooks.
                    ProfileEventConsumer onModule = ProfileEventConsumer.SELECTED_MODULE_CHANGED;
                    // The module also becomes ModuleStateHolder's selected module (the service and
                    // CommEventBusSubscription read it there). A failed lookup is only logged
                    // (SessionCallback kind 1 in the first commit).
                    observable.doOnNext(onModule).doOnNext(ProfileEventConsumer.SET_SELECTED_MODULE)
                            .subscribe(module -> { }, lookupError -> SessionRepository.LOG.debug("Module " + moduleId + " not loaded: " + lookupError));
                    return;
                }
                // Reported as true, so the event is raised.
                ExceptionRepository.INSTANCE.report(EventId.NO_MODULE_INSTALLED, true);
                return;
            case 9:
                Long moduleCount = (Long) obj;
                ModelStore modelStore2 = ModelStore.INSTANCE;
                ExceptionRepository exceptionRepository = ExceptionRepository.INSTANCE;
                EventId eventId = EventId.NO_MODULE_INSTALLED;
                // A count of 0 reports true and a count of 3 reports false; a null count throws at
                // longValue.
                if (moduleCount.longValue() <= 0) {
                    noModules = true;
                }
                exceptionRepository.report(eventId, noModules);
                return;
            case 10:
                Profile profile = (Profile) obj;
                // A payload that is not a Profile fails the cast.
                OfflineSessionManager.profile.setValue(profile);
                return;
            default:
                // Reached by LOG_TREND_EXPORT_FAILURE (11) and by any unlisted index.
                TaggedLogger taggedLogger3 = TrendDataStore.LOGGER;
                taggedLogger3.logger.debug(LogFormatter.format("Failure while exporting Trend Data for session", new Object[0]));
                return;
        }
    }
}
