package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.binding.adapters.PreferencesStore;

public final class PulseBeepViewModel extends ViewModel {
    public final MutableLiveData<Boolean> pulseBeepEnabledData = new MutableLiveData<Boolean>();
    public boolean thresholdBeepEnabled;
    public final MutableLiveData<Boolean> backgroundAudioEnabled;

    {
        // All three values are read once, when the view model is built.
        PreferencesStore instance = PreferencesStore.INSTANCE;
        thresholdBeepEnabled = instance.isThresholdBeepEnabled();
        backgroundAudioEnabled = new MutableLiveData<Boolean>();
        // Pulse beep is taken as enabled when the preference is absent.
        pulseBeepEnabledData.postValue(PreferencesStore.prefs.prefs.getBoolean("pref_pulse_beep_enabled", true));
        backgroundAudioEnabled.postValue(instance.isBackgroundAudioEnabled());
    }

}
