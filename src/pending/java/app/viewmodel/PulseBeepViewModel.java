package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.x_2;

import app.binding.adapters.PreferencesStore;

public final class PulseBeepViewModel extends ViewModel {
    public final x_2<Boolean> pulseBeepEnabledData = new x_2<Boolean>();
    public boolean beepAvailable;
    public final x_2<Boolean> beepSettingData;

    {
        // All three values are read once, when the view model is built.
        PreferencesStore instance = PreferencesStore.INSTANCE;
        beepAvailable = instance.isThresholdBeepEnabled();
        beepSettingData = new x_2<Boolean>();
        // Pulse beep is taken as enabled when the preference is absent.
        pulseBeepEnabledData.k(PreferencesStore.prefs.sharedPreferences.getBoolean("pref_pulse_beep_enabled", true));
        beepSettingData.k(instance.isBackgroundAudioEnabled());
    }

}
