/*
 * Wraps the "common_preferences" SharedPreferences with typed getters and setters, each with its
 * own default. Two size-1 ReplaySubjects hold the latest module and profile ids. They are seeded
 * from storage when the class initializes, and the module subject is updated on every
 * setSelectedModuleId call.
 */
package app.binding.adapters;

import com.dalvono.android.common.app.DalvonoAndroidApplication;

import app.prefs.SharedPrefs;

import io.reactivex.subjects.ReplaySubject;

public final class PreferencesStore {

    public static final PreferencesStore INSTANCE = new PreferencesStore();

    /**
     * Built during class initialization, so the application object must already exist when this
     * class is first touched.
     */
    public static final SharedPrefs prefs = new SharedPrefs(DalvonoAndroidApplication.getApplication(), "common_preferences");

    /**
     * A size of 1 means each new subscriber receives only the most recent id, then later ones.
     */
    public static final ReplaySubject<Long> moduleIdSubject = ReplaySubject.createWithSize(1);
    public static final ReplaySubject<Long> profileIdSubject = ReplaySubject.createWithSize(1);

    public final boolean isBackgroundAudioEnabled() {
        return prefs.prefs.getBoolean("pref_background_audio_enabled", false);
    }

    public final long getSelectedModuleId() {
        return prefs.prefs.getLong("pref_selected_module_id", 0L);
    }

    public final long getSelectedProfileId() {
        // The key must be spelled exactly as written here, including the capital "I", to match
        // stored values; the default is 1, not 0.
        return prefs.prefs.getLong("pref_selected_profile_Id", 1L);
    }

    public final int getSessionViewType() {
        return prefs.prefs.getInt("pref_session_view_type", 1);
    }

    public final boolean isThresholdBeepEnabled() {
        return prefs.prefs.getBoolean("pref_threshold_beep_enabled", true);
    }

    public final void setBleSessionId(String sessionId) {
        final SharedPrefs.PrefsEditor prefsEditor = prefs.edit();
        prefsEditor.editor.putString("KEY_BLE_SESSION_ID", sessionId);
        // apply writes asynchronously, so a read right after may still see the value from memory
        // rather than disk.
        prefsEditor.editor.apply();
    }

    public final void setSelectedModuleId(final long moduleId) {
        // A value of 0 removes the key instead of storing it, so the getter falls back to its
        // default of 0 and both paths read back the same.
        if (moduleId == 0L) {
            final SharedPrefs.PrefsEditor prefsEditor = prefs.edit();
            prefsEditor.editor.remove("pref_selected_module_id");
            prefsEditor.editor.apply();
        } else {
            final SharedPrefs.PrefsEditor prefsEditor = prefs.edit();
            prefsEditor.editor.putLong("pref_selected_module_id", moduleId);
            prefsEditor.editor.apply();
        }
        // Emitted after the edit is applied, including for 0.
        moduleIdSubject.onNext(moduleId);
    }

    /**
     * The sensor session id of the last finished backfill download (OfflineSessionManager); -1 is
     * none (SessionResultConsumer clears it when a new start time is stored).
     */
    public final int getLastBackfillSessionId() {
        return prefs.prefs.getInt("pref_last_backfill_stk_session_id", -1);
    }

    public final void setLastBackfillSessionId(final int sessionId) {
        final SharedPrefs.PrefsEditor prefsEditor = prefs.edit();
        prefsEditor.editor.putInt("pref_last_backfill_stk_session_id", sessionId);
        prefsEditor.editor.apply();
    }

    public PreferencesStore() {
    }

    static {
        // Field initializers run in textual order before this block, so INSTANCE and prefs already
        // exist when the subjects are seeded.
        profileIdSubject.onNext(INSTANCE.getSelectedProfileId());
        moduleIdSubject.onNext(INSTANCE.getSelectedModuleId());
    }
}
