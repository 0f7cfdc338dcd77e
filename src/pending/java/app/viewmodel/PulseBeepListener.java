package app.viewmodel;

import androidx.lifecycle.Observer;

import com.dalvono.merlin.ui.fragment.SoundSettingsFragment;

import app.binding.adapters.PreferencesStore;
import app.prefs.SharedPrefs;

/**
 * Kind 0 ignores every value. Any other kind stores the emitted flag under the pulse beep
 * preference key.
 */
public final class PulseBeepListener implements Observer {

    public static final PulseBeepListener NO_OP = new PulseBeepListener(0);

    public static final PulseBeepListener PULSE_BEEP = new PulseBeepListener(1);

    public final int kind;

    public PulseBeepListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                return;
            default:
                Boolean bool = (Boolean) obj;
                int i = SoundSettingsFragment.classInitTrigger;
                PreferencesStore preferencesStore = PreferencesStore.INSTANCE;
                boolean enabled = bool;
                SharedPrefs.PrefsEditor prefsEditor = PreferencesStore.prefs.edit();
                // Any code reading this setting must use the same key string.
                prefsEditor.editor.putBoolean("pref_pulse_beep_enabled", enabled);
                prefsEditor.editor.apply();
                return;
        }
    }
}
