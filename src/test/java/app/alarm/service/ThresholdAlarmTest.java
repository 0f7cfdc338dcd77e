package app.alarm.service;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import app.chart.scale.AlarmVolume;
import app.collection.update.DataStore;
import app.comm.CommunicationFactory;
import app.comm.model.CommunicationSessionManager;
import app.data.ExceptionId;
import app.data.ParameterType;
import app.event2.ParameterDataEvent;
import app.event2.WaveformDataEvent;
import app.model.Profile;
import app.model.card.Gender;
import app.model.card.VitalParameter;
import app.monitor.SoundManager;
import app.observers.BeepSettingObserver;
import app.repository.ModelStore;
import app.repository.SessionManager;
import app.repository.SessionRepository;
import app.viewmodel.MerlinParaViewModel;
import app.viewmodel.ParamSettingsViewModel;
import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ModuleID;
import data.AlertConfig;
import data.WaveformData;
import device.ble.StreamingConfig;
import eventReceiver.AppEventReceiver;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.EnumSet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import viewmodel.WaveformViewModel;

/**
 * The alarm rule of live monitoring: the selected profile's SpO2 threshold (set as the measurement
 * settings screen sets it) becomes the live limit; a reading below it raises a high audible alarm
 * that the alarm service holds while the session runs, and a reading back in range clears it. The pulse beep
 * of each beat stays silent while the app is paused, unless Background audio is on.
 */
@RunWith(RobolectricTestRunner.class)
public class ThresholdAlarmTest {
    private static final String SESSION_ID = "alarm-session";
    private static final ParameterType SPO2 = VitalParameter.O2Saturation.parameterId;

    private static ParameterDataEvent spo2(float value) {
        return reading(SPO2, value);
    }

    private static ParameterDataEvent reading(ParameterType parameter, float value) {
        AlertConfig reading = new AlertConfig(parameter, EnumSet.noneOf(ExceptionId.class), value, value);
        return new ParameterDataEvent(EnumSet.noneOf(ExceptionId.class), Collections.singletonList(reading));
    }

    /** A live session of the device, started by five valid readings (the alarm service starts with it). */
    private static AppEventReceiver startSession() throws Exception {
        // a phone with free storage and memory: on a full one no session starts
        com.dalvono.merlin.start.StartApp.phoneResources();
        CommunicationSession session = new CommunicationSession(SESSION_ID, "");
        ((CommunicationSessionManager) KoinJavaComponent.get(CommunicationSessionManager.class))
                .getOrCreateModel(session, ModuleID.ISPO2, true).startSession();
        ((DataStore) KoinJavaComponent.get(DataStore.class)).createSession(SESSION_ID, ModuleID.ISPO2, "");
        AppEventReceiver receiver = ((CommunicationFactory) KoinJavaComponent.get(CommunicationFactory.class))
                .createEventReceiver(session, StreamingConfig.SENSOR_MODE);
        for (int i = 0; i < 6; i++) {
            receiver.onStatus(spo2(96f));
            Thread.sleep(20);
        }
        await(() -> SessionManager.isSessionActive);
        return receiver;
    }

    @After
    public void tearDown() {
        SoundManager.setSoundEnabled(false);
        SessionManager.instance.stopSession();
        ((CommunicationSessionManager) KoinJavaComponent.get(CommunicationSessionManager.class))
                .removeSession(new CommunicationSession(SESSION_ID, ""));
        // events the device raised stay in the app's event store between tests: clear them
        for (app.events.MerlinEvent event : app.events.ExceptionRepository.INSTANCE.getEvents()) {
            app.events.ExceptionRepository.INSTANCE.report(event.getMerlinEventID(), false);
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void readingBelowProfileThresholdRaisesAlarmUntilBackInRange() throws Exception {
        Profile profile = new Profile("P", "X", 0L, null, Gender.values()[0], null, true);
        profile.profileId = SessionRepository.INSTANCE.insertProfile(profile).subscribeOn(Schedulers.io()).blockingGet();
        ModelStore.INSTANCE.saveSelectedProfile(profile);
        ParamSettingsViewModel settings = new ParamSettingsViewModel(VitalParameter.O2Saturation, profile.profileId);
        await(settings.allowChanges::get);
        settings.thresholdsEnabledLiveData.setValue(true);
        settings.thresholdMinLiveData.setValue(92f);
        MerlinParaViewModel live = SessionManager.parameterViewModels.get(SPO2);
        await(() -> live.lowLimit() == 92.0);

        AppEventReceiver receiver = startSession();
        assertEquals(AlarmVolume.NONE, live.audibleAlarmStatus);

        receiver.onStatus(spo2(85f));
        await(() -> live.audibleAlarmStatus == AlarmVolume.HIGH_AUDIBLE && AlarmService.activeAlarms.containsKey(SPO2));

        // a value on the limit counts as in range
        receiver.onStatus(spo2(92f));
        await(() -> live.audibleAlarmStatus == AlarmVolume.NONE && !AlarmService.activeAlarms.containsKey(SPO2));
    }

    @Test
    public void pulseBeepsWhilePausedOnlyWithBackgroundAudio() throws Exception {
        AppEventReceiver receiver = startSession();
        receiver.onStatus(reading(ParameterType.PR, 70f));
        MerlinParaViewModel spo2 = SessionManager.parameterViewModels.get(SPO2);
        WaveformViewModel siq = SessionManager.waveformViewModels.get(app.data.VitalParameter.SIQ);
        await(() -> SessionManager.parameterViewModels.get(ParameterType.PR).getRate0() == 70.0
                && SoundManager.state == SoundManager.LOADED);
        ShadowSoundPool sounds = shadowOf(SoundManager.soundPool);
        // the phone's ring volume, which the beeps play at, up
        SoundManager.audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        // the app paused (MainActivity.onPause) with Background audio off: a beat makes no pulse beep
        SoundManager.setSoundEnabled(true);
        float[] beat = {0f, 0.5f, 0f};
        receiver.onStatus(new WaveformDataEvent(Collections.singletonList(new WaveformData(app.data.VitalParameter.SIQ, beat))));
        await(() -> siq.waveform == beat);
        // a reading sent now is handled once the beat's handling is over (one collector takes them in turn)
        receiver.onStatus(spo2(97f));
        await(() -> spo2.getRate0() == 97.0);
        assertFalse(sounds.wasResourcePlayed(R.raw.pb070));

        // with Background audio on, beats go on beeping
        BeepSettingObserver.INSTANCE.onChanged(true);
        receiver.onStatus(new WaveformDataEvent(Collections.singletonList(new WaveformData(app.data.VitalParameter.SIQ, beat.clone()))));
        await(() -> sounds.wasResourcePlayed(R.raw.pb070));
    }

    @Test
    public void pulseRateAboveHundredStillBeeps() throws Exception {
        AppEventReceiver receiver = startSession();
        receiver.onStatus(reading(ParameterType.PR, 120f));
        await(() -> SessionManager.parameterViewModels.get(ParameterType.PR).getRate0() == 120.0
                && SoundManager.state == SoundManager.LOADED);
        ShadowSoundPool sounds = shadowOf(SoundManager.soundPool);
        SoundManager.audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        // a beat at 120 bpm plays the highest pulse sound, pb100
        float[] beat = {0f, 0.5f, 0f};
        receiver.onStatus(new WaveformDataEvent(Collections.singletonList(new WaveformData(app.data.VitalParameter.SIQ, beat))));
        await(() -> sounds.wasResourcePlayed(R.raw.pb100));
    }
}
