package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.binding.adapters.PreferencesStore;
import app.observers.BeepSettingObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sound settings: the switches are stored and read back where the sound code reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulseBeepViewModelTest {

    private static PulseBeepViewModel fresh() {
        PulseBeepViewModel viewModel = new PulseBeepViewModel();
        // the stored values are posted to the main thread
        shadowOf(Looper.getMainLooper()).idle();
        return viewModel;
    }

    @Test
    public void pulseBeepSwitchIsStoredAndReadBack() {
        PulseBeepViewModel viewModel = fresh();
        // on until switched off
        assertEquals(Boolean.TRUE, viewModel.pulseBeepEnabledData.getValue());
        viewModel.pulseBeepEnabledData.observeForever(PulseBeepListener.PULSE_BEEP);
        viewModel.pulseBeepEnabledData.setValue(false);
        assertEquals(Boolean.FALSE, fresh().pulseBeepEnabledData.getValue());
    }

    @Test
    public void backgroundAudioSwitchReachesTheSoundPreference() {
        PulseBeepViewModel viewModel = fresh();
        viewModel.backgroundAudioEnabled.observeForever(BeepSettingObserver.INSTANCE);
        viewModel.backgroundAudioEnabled.setValue(true);
        // SoundManager asks this before it sounds the threshold alarm while the app's sound is on
        assertTrue(PreferencesStore.INSTANCE.isBackgroundAudioEnabled());
    }
}
