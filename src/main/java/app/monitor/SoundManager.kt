package app.monitor

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.media.ToneGenerator
import app.binding.adapters.PreferencesStore
import app.log.LogFormatter
import app.repository.SessionManager
import app.share.ShareUtils
import com.dalvono.merlin.DalvonoMerlinApplication
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object SoundManager {

    /** Sound loading states of `state` (BackgroundTask loads; the consumers set 2 and 3). */
    const val NOT_LOADED = 1
    const val PARTIAL = 2
    const val LOADED = 3

    @JvmField
    val LOG = ShareUtils.createLogger("SoundMgr")
    @JvmField
    var state = NOT_LOADED
    /**
     * Sound ids of the pulse beeps pb000..pb100, one for each pulse-rate index from 0 to 100.
     */
    @JvmField
    var pulseBeepSoundIds = IntArray(101)
    /** The threshold alarm beat plays (pulse beeps are skipped meanwhile). */
    @JvmField
    var thresholdBeatRunning = false
    @JvmField
    var streamId = 0
    /** Stream of the last pulse beep, stopped before the next one. */
    @JvmField
    var pulseStreamId = 0
    /** 3 plays the pulse beep through the sound pool, 1 signals it by a tone; others are silent. */
    @JvmField
    var pulseMode = 3
    @JvmField
    var soundEnabled = false
    private var retryCount = 0

    @JvmField
    var highAlarmSoundId = 0
    @JvmField
    var mediumAlarmSoundId = 0

    private var alarmSubscription: Disposable? = null

    /** Tone generator of the mode 1 pulse beep, built on first use and reused. */
    private var toneGenerator: ToneGenerator? = null

    // Audio manager of the application context

    @JvmField
    val audioManager =
        DalvonoMerlinApplication.instance.applicationContext.getSystemService(
            Context.AUDIO_SERVICE
        ) as AudioManager
    @JvmField
    var soundPool : SoundPool? = SoundPool.Builder().build()
    /**
     * Read once when the object is first used; later changes to the ring stream's maximum are not
     * seen.
     */
    @JvmField
    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)


    // Function to set the sound enabled flag
    @JvmStatic
    fun setSoundEnabled(enable: Boolean) {

        soundEnabled = enable

        // Enabling sound stops the beat unless background audio is allowed. Disabling it starts
        // alarming only when the session has parameters.
        if (enable) {
            if (!PreferencesStore.INSTANCE.isBackgroundAudioEnabled())
                stopThresholdBeat()
        }
        else {
            // Start alarming if the current session has any parameters
            SessionManager.currentSession?.run {
                if (parameterIds.isNotEmpty()) {
                    startAlarming()
                }
            }
        }

    }

    /** Pulse beep in mode 1: a short tone on the ring stream, without the sound pool. */
    @JvmStatic
    fun signalPulse() {
        val tone = toneGenerator
            ?: ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME / 2)
                .also { toneGenerator = it }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 40)
    }

    /** Frees the sound pool when the application ends; a later load builds the sounds again. */
    @JvmStatic
    fun releaseAudioResources() {
        stopThresholdBeat()
        soundPool?.release()
        soundPool = null
        toneGenerator?.release()
        toneGenerator = null
        state = NOT_LOADED
    }

    // Function to forceably stop threshold beat
    fun stopThresholdBeat() {
        LOG.logger.debug(LogFormatter.format("stopThresholdBeat"))
        thresholdBeatRunning = false

        // Stop our stream
        streamId?.run {
            soundPool?.stop(this)
        }
        // Zero marks that no stream is playing.
        streamId = 0

        // Cancel our subscription
        alarmSubscription?.run {
            dispose()
        }

        // Cleared so startAlarming sees no live subscription and can create a new one.
        alarmSubscription = null

    }

    // Function to preload all audio resources for the SoundPool
    fun loadAudioResources() {

        // PARTIAL counts as loaded here, so a partial load is not retried by this call.
        if (state == PARTIAL || state == LOADED) {
            LOG.logger.debug(LogFormatter.format("Audio Resources already loaded, skipping"))
        }
        else {

            LOG.logger.debug(LogFormatter.format("Loading Audio Resources"))
            // the pool releaseAudioResources freed is built again
            if (soundPool == null) soundPool = SoundPool.Builder().build()

            val context = DalvonoMerlinApplication.instance.applicationContext

            // Create a command to load our resources
            Single.fromCallable(
                BackgroundTask(
                    context,
                    0
                )
            )
                .doOnSubscribe(ProfileEventConsumer.SOUNDS_LOADING)
                .subscribeOn(Schedulers.io())
                .subscribe(SessionEventConsumer.SOUNDS_LOADED, AlarmEventConsumer.IGNORE_ERROR)

        }
    }

    // Function to start our alarm repeat
    // If there is already an alarm beat in progress, this will be ignored

    fun startAlarming() {

        // Our alarming cycle only starts if the threshold beat is enabled
        val beatEnabled = PreferencesStore.INSTANCE.isThresholdBeepEnabled()

        // Only handle alarms if our threshold beat is enabled
        if (beatEnabled) {
            // Alarm only if sound is not enabled or background audio is allowed
            if (!soundEnabled || PreferencesStore.INSTANCE.isBackgroundAudioEnabled()) {
                // NOT_LOADED only starts loading and PARTIAL does nothing, so no beat starts until
                // a later call finds the state LOADED.
                when (state) {
                    NOT_LOADED -> {
                        loadAudioResources()
                    }
                    LOADED -> {
                        LOG.logger.debug(LogFormatter.format("State Loaded"))
                        // If a previous subscription is still active, keep it.
                        alarmSubscription
                            ?.apply {
                                // A live subscription is kept and returns early, so repeated calls
                                // never stack a second beat.
                                if (!isDisposed)
                                    return
                            }

                        // Save our alarm subscription so we can control our alarm pattern
                        alarmSubscription =
                            Observable.interval(
                                0,
                                3000L,
                                TimeUnit.MILLISECONDS,
                                Schedulers.computation()
                            )
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(AlarmEventConsumer.THRESHOLD_BEAT)
                                .subscribe()
                    }
                }
            }
            else
                LOG.logger.debug(LogFormatter.format("Threshold Beat disabled, not going to start alarming"))
        }
        else
            LOG.logger.debug(LogFormatter.format("Threshold Beat disabled, not going to start alarming"))
    }

}
