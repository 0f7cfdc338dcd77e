/*
 * Two-way binds three switches to a PulseBeepViewModel. The background-audio and pulse-beep
 * switches mirror MutableLiveData fields that the binding observes as local fields 0 and 1, and a
 * user toggle writes the new state back through an InverseBindingListener. The threshold switch
 * mirrors a plain boolean field. A toggle stores it on the view model, saves it to preferences and
 * starts or stops threshold alarms, but outside changes to that field reach the switch only when
 * settings is set again or invalidateAll runs. The listeners are attached on full binds only.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import app.alarm.service.AlarmService;
import app.binding.adapters.PreferencesStore;
import app.monitor.SoundManager;
import app.prefs.SharedPrefs;
import app.viewmodel.PulseBeepViewModel;

import com.dalvono.android.ui.widget.MultiStyleTextView;
import com.dalvono.merlin.consumer.R;

public class SoundSettingsBinding extends SoundSettingsBindingBase {

    public static final SparseIntArray sViewsWithIds;

    /**
     * Runs when the user flips the background switch. With no settings or no LiveData the new
     * state is dropped, and the switch keeps the position the user gave it.
     */
    public InverseBindingListener backgroundListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = backgroundSwitch.isChecked();
            PulseBeepViewModel settings = SoundSettingsBinding.this.settings;
            if (settings != null) {
                androidx.lifecycle.MutableLiveData<Boolean> settingsBackgroundAudio = settings.backgroundAudioEnabled;
                if (settingsBackgroundAudio != null) {
                    settingsBackgroundAudio.setValue(checked);
                }
            }
        }
    };

    public InverseBindingListener pulseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = pulseSwitch.isChecked();
            PulseBeepViewModel settings = SoundSettingsBinding.this.settings;
            if (settings != null) {
                androidx.lifecycle.MutableLiveData<Boolean> settingsPulseBeepEnabled = settings.pulseBeepEnabledData;
                if (settingsPulseBeepEnabled != null) {
                    settingsPulseBeepEnabled.setValue(checked);
                }
            }
        }
    };

    public InverseBindingListener thresholdListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = thresholdSwitch.isChecked();
            PulseBeepViewModel settings = SoundSettingsBinding.this.settings;
            if (settings != null) {
                // The field is set directly, so this binding gets no field-change callback for it;
                // the switch already shows the new state.
                settings.thresholdBeepEnabled = checked;
                // Persist the choice, then start or stop threshold alarms accordingly
                PreferencesStore preferencesStore = PreferencesStore.INSTANCE;
                SharedPrefs.PrefsEditor prefsEditor = PreferencesStore.prefs.edit();
                prefsEditor.editor.putBoolean("pref_threshold_beep_enabled", checked);
                prefsEditor.editor.apply();
                if (checked) {
                    SoundManager soundManager = SoundManager.INSTANCE;
                    soundManager.startAlarming();
                } else {
                    AlarmService.INSTANCE.stopThresholdAlarm();
                }
            }
        }
    };

    /**
     * Dirty bits: 1 means the background LiveData changed, 2 the pulse LiveData changed, 4
     * settings was replaced, and 8 a full rebind. The field is -1 until the constructor's
     * invalidateAll sets it to 8.
     */
    public long mDirtyFlags = -1L;

    public SoundSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: 0 is the root, 1 to 3 are the switches, and 4 to 9 are the texts and dividers
        // found through the id map below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private SoundSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives one observer slot to each observed LiveData.
        super(
                bindingComponent,
                root,
                2,
                (SwitchCompat) bindings[3],
                (SwitchCompat) bindings[1],
                (SwitchCompat) bindings[2],
                (MultiStyleTextView) bindings[8],
                (MultiStyleTextView) bindings[4],
                (MultiStyleTextView) bindings[6],
                (View) bindings[5],
                (View) bindings[7],
                (View) bindings[9]
        );
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.pulseSwitch.setTag(null);
        this.thresholdSwitch.setTag(null);
        this.backgroundSwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 92 is the only accepted variable; it sets settings.
        if (92 == variableId) {
            setSettings((PulseBeepViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSettings(PulseBeepViewModel Settings) {
        this.settings = Settings;
        synchronized (this) {
            // Bit 4 is in masks 13, 14 and 12, so a new settings object refreshes all three
            // switches and re-registers both observers.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is background audio and slot 1 is pulse beep, matching updateLiveDataRegistration
        // in executeBindings. Only fieldId 0, the LiveData value, sets a dirty bit.
        switch (localFieldId) {
            case 0: {
                return onChangeSettingsBackgroundAudio((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            }
            case 1: {
                return onChangeSettingsPulseBeepEnabled((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeSettingsBackgroundAudio(androidx.lifecycle.MutableLiveData<Boolean> SettingsBackgroundAudio, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSettingsPulseBeepEnabled(androidx.lifecycle.MutableLiveData<Boolean> SettingsPulseBeepEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change during this pass leaves
            // its bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PulseBeepViewModel settings = this.settings;

        boolean settingsBackgroundAudioUnboxd = false;
        LiveData settingsBackgroundAudio = null;
        LiveData settingsPulseBeepEnabled = null;
        boolean settingsThresholdBeepEnabled = false;
        boolean settingsPulseBeepEnabledUnboxd = false;

        if ((dirtyFlags & 15L) != 0) {
            if ((dirtyFlags & 13L) != 0) {
                    if (settings != null) {
                        settingsBackgroundAudio = settings.backgroundAudioEnabled;
                    }
                    // Registering a null LiveData drops any earlier observer in this slot, and
                    // safeUnbox turns a null value into false. So with no settings, both
                    // LiveData-backed switches turn off.
                    updateLiveDataRegistration(0, settingsBackgroundAudio);

                settingsBackgroundAudioUnboxd = ViewDataBinding.safeUnbox(
                        settingsBackgroundAudio != null ? (Boolean) settingsBackgroundAudio.getValue() : null);
            }
            if ((dirtyFlags & 14L) != 0) {
                    if (settings != null) {
                        settingsPulseBeepEnabled = settings.pulseBeepEnabledData;
                    }
                updateLiveDataRegistration(1, settingsPulseBeepEnabled);

                settingsPulseBeepEnabledUnboxd = ViewDataBinding.safeUnbox(
                        settingsPulseBeepEnabled != null ? (Boolean) settingsPulseBeepEnabled.getValue() : null);
            }
            // Mask 12 is bits 4 and 8 only. No LiveData backs the threshold flag, so it is read
            // only for a new settings object or a full rebind.
            if ((dirtyFlags & 12L) != 0) {
                if (settings != null) {
                    settingsThresholdBeepEnabled = settings.thresholdBeepEnabled;
                }
            }
        }
        if ((dirtyFlags & 13L) != 0) {
            // CompoundButtonBindingAdapter.setChecked skips the call when the switch already shows
            // that state. This ends the round trip when a listener writes back a value the
            // LiveData already holds.
            CompoundButtonBindingAdapter.setChecked(this.backgroundSwitch, settingsBackgroundAudioUnboxd);
        }
        // Bit 8 is set only by invalidateAll, so the three listeners are attached on the first
        // bind and on any later full rebind, not on every data change.
        if ((dirtyFlags & 8L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.backgroundSwitch, null, backgroundListener);
            CompoundButtonBindingAdapter.setListeners(this.pulseSwitch, null, pulseListener);
            CompoundButtonBindingAdapter.setListeners(this.thresholdSwitch, null, thresholdListener);
        }
        if ((dirtyFlags & 14L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.pulseSwitch, settingsPulseBeepEnabledUnboxd);
        }
        if ((dirtyFlags & 12L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.thresholdSwitch, settingsThresholdBeepEnabled);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView_pulse_sound_setting, 4);
        sViewsWithIds.put(R.id.view_divider1, 5);
        sViewsWithIds.put(R.id.textView_threshold_sound_setting, 6);
        sViewsWithIds.put(R.id.view_divider2, 7);
        sViewsWithIds.put(R.id.textView_background_audio_sound_setting, 8);
        sViewsWithIds.put(R.id.view_divider3, 9);
    }

}
