package app.observers;

import androidx.lifecycle.Observer;

import app.binding.adapters.PreferencesStore;
import app.prefs.SharedPrefs;

/**
 * Stores the background-audio switch of the sound settings (PulseBeepViewModel.backgroundAudioEnabled)
 * under the key PreferencesStore.isBackgroundAudioEnabled reads; SoundManager asks it each time it
 * decides whether the threshold alarm sounds while the app's sound is on. (The class was lost; its
 * role is the one app.viewmodel.PulseBeepListener.PULSE_BEEP has for the pulse-beep switch.)
 */
public final class BeepSettingObserver implements Observer<Boolean> {
    public static final BeepSettingObserver INSTANCE = new BeepSettingObserver();

    private BeepSettingObserver() {
    }

    @Override
    public void onChanged(Boolean enabled) {
        SharedPrefs.PrefsEditor prefsEditor = PreferencesStore.prefs.edit();
        prefsEditor.editor.putBoolean("pref_background_audio_enabled", enabled);
        prefsEditor.editor.apply();
    }
}
