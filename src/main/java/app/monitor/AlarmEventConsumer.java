/*
 * Routes RxJava callbacks for alarm sounds, session storage, module state, trend export,
 * screenshots and service mode to fixed handlers, one per preconfigured instance. Each public
 * constant wraps an index and accept switches on it, so the constants differ only in that number.
 * The payload type depends on the index: a Throwable for the error handlers, a List for
 * LOG_SESSIONS_FOR_PROFILE and a Module for SET_CONNECTED_MODULE, while the rest ignore it; a
 * payload of the wrong type fails its cast. THRESHOLD_BEAT is the only handler that branches: it
 * reads PreferencesStore and AlarmService, then either plays one alarm sound through
 * SoundManager's static pool and stream id or stops the beat.
 */
package app.monitor;

import app.alarm.service.AlarmService;
import app.alarm.service.TrendDataStore;

import android.media.SoundPool;
import android.util.Log;

import app.comm.CoreCommunicationService;

import com.dalvono.merlin.ui.fragment.DeviceSelectionFragment;

import app.data.ExceptionId;

import app.share.ShareUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.log.LogFormatter;
import app.log.TaggedLogger;


import app.model.Module;

import org.slf4j.Logger;


import app.binding.adapters.PreferencesStore;

import app.repository.ModelStore;
import app.repository.ModuleStateHolder;
import app.repository.OfflineSessionManager;
import app.repository.SessionManager;
import app.repository.SessionRepository;

import app.navigation.ScreenshotGeneratorFragment;
import app.navigation.ViewDebug;

/**
 * A new instance whose index is outside 0..18 behaves like LOG_SERVICE_MODE_SUBSCRIBE, because the
 * default branch catches every unmatched index.
 */
public final class AlarmEventConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final AlarmEventConsumer THRESHOLD_BEAT = new AlarmEventConsumer(0);
    public static final AlarmEventConsumer LOG_LIVE_DATA_ERROR = new AlarmEventConsumer(1);
    public static final AlarmEventConsumer IGNORE_ERROR = new AlarmEventConsumer(2);
    public static final AlarmEventConsumer LOG_TIMEOUT_TIMER_START = new AlarmEventConsumer(3);
    public static final AlarmEventConsumer PRINT_PROFILE_ERROR = new AlarmEventConsumer(4);
    public static final AlarmEventConsumer PRINT_ACTIVE_PROFILE_ERROR = new AlarmEventConsumer(5);
    public static final AlarmEventConsumer PRINT_PARAMETER_STATE_ERROR = new AlarmEventConsumer(6);
    public static final AlarmEventConsumer LOG_SESSIONS_FOR_PROFILE = new AlarmEventConsumer(7);
    public static final AlarmEventConsumer PRINT_SESSION_INSERT_ERROR = new AlarmEventConsumer(8);
    public static final AlarmEventConsumer LOG_SESSION_ADD = new AlarmEventConsumer(9);
    public static final AlarmEventConsumer PRINT_PARAMETER_SUMMARIES_ERROR = new AlarmEventConsumer(10);
    public static final AlarmEventConsumer LOG_PARAMETER_SUMMARIES_INSERT_ERROR = new AlarmEventConsumer(11);
    public static final AlarmEventConsumer LOG_PROFILE_UPDATE_ERROR = new AlarmEventConsumer(12);
    public static final AlarmEventConsumer IGNORE_MODULE_COUNT = new AlarmEventConsumer(13);
    public static final AlarmEventConsumer WARN_MODULE_COUNT_ERROR = new AlarmEventConsumer(14);
    public static final AlarmEventConsumer SET_CONNECTED_MODULE = new AlarmEventConsumer(15);
    public static final AlarmEventConsumer LOG_TREND_EXPORT_START = new AlarmEventConsumer(16);
    public static final AlarmEventConsumer PRINT_DEVICE_SELECTION_ERROR = new AlarmEventConsumer(17);
    public static final AlarmEventConsumer LOG_SCREENSHOT_ERROR = new AlarmEventConsumer(18);
    public static final AlarmEventConsumer LOG_SERVICE_MODE_SUBSCRIBE = new AlarmEventConsumer(19);
    public final int index;

    public AlarmEventConsumer(int index) {
        this.index = index;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.index) {
            case 0:
                SoundManager soundManager = SoundManager.INSTANCE;
                PreferencesStore preferences = PreferencesStore.INSTANCE;
                // The beat is stopped when threshold beeps are off in preferences, or when
                // SoundManager.soundEnabled is true while background audio is off. For example,
                // beeps on, sound enabled and background audio off leads to stopThresholdBeat and
                // no sound.
                if (!preferences.isThresholdBeepEnabled() || (SoundManager.soundEnabled && !preferences.isBackgroundAudioEnabled())) {
                    TaggedLogger disabledLog = SoundManager.LOG;
                    disabledLog.logger.debug(LogFormatter.format("Threshold Beat disabled, not going to start alarming", new Object[0]));
                    SoundManager soundManager2 = SoundManager.INSTANCE;
                    SoundManager.INSTANCE.stopThresholdBeat();
                    return;
                }
                SoundManager soundManager3 = SoundManager.INSTANCE;
                // The running flag is set before the priority check, so it is already set on the
                // path below that stops the beat for lack of a medium or high alarm.
                SoundManager.thresholdBeatRunning = true;
                // This depends on the declaration order of the priority enum. Ordinal 3 plays
                // mediumAlarmSoundId, 4 plays highAlarmSoundId, and anything else stops the beat. Reordering
                // that enum changes which branch runs.
                int priority = AlarmService.INSTANCE.getHighestPriority().ordinal();
                int soundId;
                if (priority == 3) {
                    soundId = SoundManager.mediumAlarmSoundId;
                } else if (priority != 4) {
                    TaggedLogger taggedLogger = SoundManager.LOG;
                    taggedLogger.logger.debug(LogFormatter.format("No Medium or High, stopping threshold beat", new Object[0]));
                    SoundManager.INSTANCE.stopThresholdBeat();
                    return;
                } else {
                    soundId = SoundManager.highAlarmSoundId;
                }
                int streamVolume = SoundManager.audioManager.getStreamVolume(2);
                int maxVolume = SoundManager.maxVolume;
                // Float division gives the stream's share of the maximum; integer division would
                // give 0 for any volume below the maximum, such as 3 / 15.
                float volume = ((float) streamVolume) / ((float) maxVolume);
                // Volume never goes below half: 3 of 15 (0.2) plays at 0.5, while 12 of 15 (0.8)
                // plays at 0.8.
                if (volume < 0.5f) {
                    Map<ExceptionId, Integer> flagValues = ShareUtils.flagValues;
                    volume = 0.5f;
                }
                SoundManager.LOG.debug("Calling Play forHigh alarm, using " + volume + " ");
                SoundPool soundPool = SoundManager.soundPool;
                if (soundPool != null) {
                    // Stopping the stored stream first keeps a single beat playing. play then uses
                    // priority 1, loop 0 (play once) and rate 1.0, and the returned stream id is
                    // kept so the next call can stop it.
                    soundPool.stop(SoundManager.streamId);
                    SoundManager.streamId = soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
                    return;
                }
                // Without a sound pool nothing plays, although this call has already set
                // thresholdBeatRunning.
                return;
            case 1:
                // Logs only the Throwable's toString, without a stack trace, under the Android tag
                // LiveDataViewModel.
                Log.d("LiveDataViewModel", ((Throwable) obj).toString());
                return;
            case 2:
                ModuleStateHolder moduleStateHolder = ModuleStateHolder.INSTANCE;
                return;
            case 3:
                TaggedLogger timerLog = SessionManager.logger;
                // Only writes the debug message; this handler starts no timer itself.
                timerLog.logger.debug(LogFormatter.format("Starting Invalid Sensor Data Timeout Timer", new Object[0]));
                return;
            case 4:
                Throwable profileError = (Throwable) obj;
                SessionRepository sessionRepository = SessionRepository.INSTANCE;
                // The stack trace goes to standard error, not through the app's loggers; the other
                // printStackTrace handlers below behave the same way.
                profileError.printStackTrace();
                return;
            case 5:
                Throwable activeProfileError = (Throwable) obj;
                SessionRepository sessionRepository2 = SessionRepository.INSTANCE;
                activeProfileError.printStackTrace();
                return;
            case 6:
                Throwable parameterStateError = (Throwable) obj;
                SessionRepository sessionRepository3 = SessionRepository.INSTANCE;
                parameterStateError.printStackTrace();
                return;
            case 7:
                List list = (List) obj;
                // Only the list size is used; a null payload throws here.
                SessionRepository.LOG.debug("Sessions found for profile, size = " + list.size());
                return;
            case 8:
                Throwable sessionInsertError = (Throwable) obj;
                SessionRepository sessionRepository4 = SessionRepository.INSTANCE;
                sessionInsertError.printStackTrace();
                return;
            case 9:
                TaggedLogger taggedLogger2 = SessionRepository.LOG;
                taggedLogger2.logger.debug(LogFormatter.format("Adding Session Data to Database", new Object[0]));
                return;
            case 10:
                Throwable summariesError = (Throwable) obj;
                SessionRepository sessionRepository5 = SessionRepository.INSTANCE;
                summariesError.printStackTrace();
                return;
            case 11:
                TaggedLogger taggedLogger3 = SessionRepository.LOG;
                // The payload is not read; only the fixed text is logged.
                taggedLogger3.logger.debug(LogFormatter.format("Error When inserting ParameterSummaries", new Object[0]));
                return;
            case 12:
                Throwable updateError = (Throwable) obj;
                TaggedLogger taggedLogger4 = SessionRepository.LOG;
                Object[] args = new Object[1];
                updateError.printStackTrace();
                args[0] = updateError;
                // The Throwable is passed as the single format argument for %s, after
                // printStackTrace has already written the full trace.
                taggedLogger4.logger.debug(LogFormatter.format("UpdateProfile error occurred = %s", args));
                return;
            case 13:
                ModelStore modelStore = ModelStore.INSTANCE;
                return;
            case 14:
                TaggedLogger taggedLogger5 = ModelStore.LOG;
                // Logged at warn level, unlike most handlers here, which log at debug.
                taggedLogger5.logger.warn(LogFormatter.format("unable to observe module count", new Object[0]));
                return;
            case 15:
                Module module = (Module) obj;
                // The payload Module becomes the value of OfflineSessionManager.connectionState.
                OfflineSessionManager.connectionState.setValue(module);
                return;
            case 16:
                TaggedLogger taggedLogger6 = TrendDataStore.LOGGER;
                taggedLogger6.logger.debug(LogFormatter.format("Starting to export Trend Data for session", new Object[0]));
                return;
            case 17:
                Throwable selectionError = (Throwable) obj;
                selectionError.printStackTrace();
                return;
            case 18:
                Throwable screenshotError = (Throwable) obj;
                Logger logger = ViewDebug.logger.logger;
                Locale locale = LogFormatter.LOCALE;
                // Passing the Throwable as the last argument makes SLF4J log its stack trace with
                // the message, at error level.
                logger.error("Failed to create screenshots", screenshotError);
                return;
            default:
                // Reached by LOG_SERVICE_MODE_SUBSCRIBE (19) and by any index not listed above.
                TaggedLogger taggedLogger7 = CoreCommunicationService.log;
                taggedLogger7.logger.debug(LogFormatter.format("Subscribing to ServiceMode updates", new Object[0]));
                return;
        }
    }
}
