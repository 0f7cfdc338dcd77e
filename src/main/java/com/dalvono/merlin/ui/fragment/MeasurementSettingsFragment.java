/*
 * Shows the measurement settings as a vertical list and navigates to the screen of whichever
 * setting is picked. onViewCreated gives the RecyclerView a vertical LinearLayoutManager and a
 * MeasurementSettingAdapter, which reports picks back to this fragment through onSettingSelected.
 */
package com.dalvono.merlin.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.dalvono.merlin.consumer.R;

import app.navigation.BaseNavFragment;
import app.navigation.MeasurementSettingAdapter;
import app.navigation.SettingSelectionListener;
import app.navigation.SettingType;

import java.util.LinkedHashMap;

public final class MeasurementSettingsFragment extends BaseNavFragment implements SettingSelectionListener {
    public MeasurementSettingsFragment() {
        new LinkedHashMap<>();
    }

    @Override
    public void onSettingSelected(SettingType type) {
        // Each SettingType carries its own navigation destination id, so adding a setting needs no
        // change here. Navigation runs with no arguments and no options.
        int destinationId = type.fragmentId;
        getNavController().navigate(destinationId, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_measurement_settings, group, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored on return from a setting's screen.
        this.setTitle(R.string.measurement_settings);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        RecyclerView list = view.findViewById(R.id.list);
        Context context = this.getContext();
        // The list is not reversed, so items run top to bottom in adapter order.
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        Context requiredContext = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(requiredContext, "requireContext()");
        list.setAdapter(new MeasurementSettingAdapter(requiredContext, this));
    }
}
