/*
 * Shows the sound settings screen. It inflates a data-bound layout and binds it to a
 * PulseBeepViewModel resolved lazily from the host activity's store, so fragments of that activity
 * asking for this type share one instance. Once the view exists, two LiveData fields of the model
 * are observed by shared observer instances tied to the view lifecycle, so observation ends when
 * the view is destroyed.
 */
package com.dalvono.merlin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;

import app.binding.SoundSettingsBindingBase;
import app.navigation.BaseNavFragment;
import app.observers.BeepSettingObserver;
import app.viewmodel.PulseBeepListener;
import app.viewmodel.PulseBeepViewModel;
import com.dalvono.swallow.core.ui.fragment.onboarding.ActivityViewModelFactoryProvider;
import com.dalvono.swallow.core.ui.fragment.onboarding.ActivityViewModelStoreProvider;

import com.dalvono.merlin.consumer.R;

import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

public final class SoundSettingsFragment extends BaseNavFragment {
    public static final int classInitTrigger = 0;
    public final Lazy viewModelLazy;

    public SoundSettingsFragment() {
        // The lazy is only built here and is resolved on the first getViewModel call. Its extras
        // lambda calls requireActivity, so that first call must come after the fragment is
        // attached.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(PulseBeepViewModel.class), new ActivityViewModelStoreProvider(this), () -> requireActivity().getDefaultViewModelCreationExtras(), new ActivityViewModelFactoryProvider(this));
        new LinkedHashMap();
    }

    public final PulseBeepViewModel getViewModel() {
        return (PulseBeepViewModel) this.viewModelLazy.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle onBundle) {
        SoundSettingsBindingBase binding = SoundSettingsBindingBase.inflate(layoutInflater, container, false);
        // With a lifecycle owner set, LiveData expressions in the layout update only while the
        // view is alive.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setSettings(getViewModel());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.sound);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViewModel().pulseBeepEnabledData.observe(getViewLifecycleOwner(), PulseBeepListener.PULSE_BEEP);
        getViewModel().backgroundAudioEnabled.observe(getViewLifecycleOwner(), BeepSettingObserver.INSTANCE);
    }
}
