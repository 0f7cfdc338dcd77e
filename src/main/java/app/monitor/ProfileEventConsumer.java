/*
 * Routes RxJava callbacks for sound loading, module selection, profile and session storage and
 * trend export to fixed handlers, chosen by the index that each constant wraps. SOUNDS_LOADING and
 * SessionEventConsumer.SOUNDS_LOADED move SoundManager.state to PARTIAL and LOADED respectively.
 * SessionEventConsumer's module lookup chains two of these handlers, running
 * SELECTED_MODULE_CHANGED and then SET_SELECTED_MODULE on each module it finds.
 * LOAD_SESSIONS_FOR_PROFILE starts a query whose results go to SessionEventConsumer and
 * AlarmEventConsumer handlers; the other handlers log, print a Throwable or ignore their payload.
 */
package app.monitor;

import app.alarm.service.TrendDataStore;


import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.log.LogFormatter;
import app.log.TaggedLogger;


import app.model.Module;



import app.repository.ModelStore;
import app.repository.ModuleStateHolder;
import app.repository.SessionManager;
import app.repository.SessionRepository;

/**
 * An index outside 0..13 behaves like LOG_ACTIVE_SESSION_SUBSCRIBED through the default branch.
 */
public final class ProfileEventConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final ProfileEventConsumer SOUNDS_LOADING = new ProfileEventConsumer(0);
    public static final ProfileEventConsumer SET_SELECTED_MODULE = new ProfileEventConsumer(1);
    public static final ProfileEventConsumer IGNORE_PROFILE = new ProfileEventConsumer(2);
    public static final ProfileEventConsumer PRINT_ACTIVE_PROFILE_ERROR = new ProfileEventConsumer(3);
    public static final ProfileEventConsumer LOG_PROFILES_UPDATE = new ProfileEventConsumer(4);
    public static final ProfileEventConsumer LOG_MODULES_UPDATE = new ProfileEventConsumer(5);
    public static final ProfileEventConsumer PRINT_PARAMETER_STATE_ERROR = new ProfileEventConsumer(6);
    public static final ProfileEventConsumer IGNORE_ID = new ProfileEventConsumer(7);
    public static final ProfileEventConsumer LOG_SESSION_UPDATE = new ProfileEventConsumer(8);
    public static final ProfileEventConsumer LOG_PARAMETER_SUMMARY_SAVE = new ProfileEventConsumer(9);
    public static final ProfileEventConsumer LOAD_SESSIONS_FOR_PROFILE = new ProfileEventConsumer(10);
    public static final ProfileEventConsumer IGNORE_ERROR = new ProfileEventConsumer(11);
    public static final ProfileEventConsumer SELECTED_MODULE_CHANGED = new ProfileEventConsumer(12);
    public static final ProfileEventConsumer LOG_TREND_EXPORT_SUCCESS = new ProfileEventConsumer(13);
    public static final ProfileEventConsumer LOG_ACTIVE_SESSION_SUBSCRIBED = new ProfileEventConsumer(14);
    public final int index;

    public ProfileEventConsumer(int index) {
        this.index = index;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.index) {
            case 0:
                // No payload is read; the state value is replaced, not combined with the old one.
                SoundManager.state = SoundManager.PARTIAL;
                return;
            case 1:
                Module module = (Module) obj;
                ModuleStateHolder moduleStateHolder = ModuleStateHolder.INSTANCE;
                Module.Companion companion = Module.Companion;
                // Intrinsics.areEqual is null-safe equality. The DEFAULT placeholder is published
                // as null so observers see no selection, and a null payload also ends as a null
                // selection through whichever branch applies.
                if (Intrinsics.areEqual(module, Module.DEFAULT)) {
                    ModuleStateHolder.selectedModule.setValue(null);
                } else {
                    ModuleStateHolder.selectedModule.setValue(module);
                }
                return;
            case 2:
                SessionManager sessionManager = SessionManager.instance;
                return;
            case 3:
                Throwable error = (Throwable) obj;
                SessionRepository sessionRepository = SessionRepository.INSTANCE;
                // The stack trace goes only to standard error.
                error.printStackTrace();
                return;
            case 4:
                List list = (List) obj;
                TaggedLogger taggedLogger = SessionRepository.LOG;
                // The list size is boxed as the single argument for %d.
                Object[] args = {list.size()};
                taggedLogger.logger.debug(LogFormatter.format("Profiles Update Received, Size = %d", args));
                return;
            case 5:
                List list2 = (List) obj;
                TaggedLogger taggedLogger2 = SessionRepository.LOG;
                Object[] args2 = {list2.size()};
                taggedLogger2.logger.debug(LogFormatter.format("Modules Update Received, Size = %d", args2));
                return;
            case 6:
                Throwable stateError = (Throwable) obj;
                SessionRepository sessionRepository2 = SessionRepository.INSTANCE;
                stateError.printStackTrace();
                return;
            case 7:
                SessionRepository sessionRepository3 = SessionRepository.INSTANCE;
                return;
            case 8:
                TaggedLogger taggedLogger3 = SessionRepository.LOG;
                taggedLogger3.logger.debug(LogFormatter.format("Updating Session Data to Database", new Object[0]));
                return;
            case 9:
                TaggedLogger taggedLogger4 = SessionRepository.LOG;
                taggedLogger4.logger.debug(LogFormatter.format("Saving ParameterSummary Data to Database", new Object[0]));
                return;
            case 10:
                // A payload that is not a Long fails this cast; the id goes unchanged to
                // getSessionsForProfile.
                Long profileId = (Long) obj;
                ModelStore modelStore = ModelStore.INSTANCE;
                SessionRepository sessionRepository4 = SessionRepository.INSTANCE;
                // The profile's sessions are logged (SessionEventConsumer.LOG_SESSIONS_FOR_PROFILE); a
                // failure is printed. (IndexedCallback/SessionCallback in the first commit, lost.)
                sessionRepository4.getSessionsForProfile(profileId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.computation())
                        .subscribe(SessionEventConsumer.LOG_SESSIONS_FOR_PROFILE::accept, AlarmEventConsumer.PRINT_PROFILE_ERROR::accept);
                return;
            case 11:
                ModelStore modelStore2 = ModelStore.INSTANCE;
                return;
            case 12:
                Module selectedModule = (Module) obj;
                TaggedLogger taggedLogger5 = ModelStore.LOG;
                // The module is logged through its toString.
                taggedLogger5.debug("Selected module Has Changed to " + selectedModule);
                // Pushes the module to ModelStore.selectedModule's subscribers through onNext. In
                // SessionEventConsumer's lookup this runs before SET_SELECTED_MODULE updates
                // ModuleStateHolder.
                ModelStore.selectedModule.onNext(selectedModule);
                return;
            case 13:
                TaggedLogger taggedLogger6 = TrendDataStore.LOGGER;
                taggedLogger6.logger.debug(LogFormatter.format("Successfully exported Trend Data for session", new Object[0]));
                return;
            default:
                // Reached by LOG_ACTIVE_SESSION_SUBSCRIBED (14) and by any unlisted index.
                TaggedLogger taggedLogger7 = SessionManager.logger; // ActiveSessionObserver.LOG in the first commit (class lost)
                taggedLogger7.logger.debug(LogFormatter.format("Subscribed to ActiveSession", new Object[0]));
                return;
        }
    }
}
