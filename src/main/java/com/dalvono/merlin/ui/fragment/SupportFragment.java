/*
 * Shows a static support screen: it inflates its data-bound layout with the view lifecycle as
 * owner, binds no view model, and sets the title on each resume.
 */
package com.dalvono.merlin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.AbstractAboutBinding;
import app.navigation.BaseNavFragment;

import com.dalvono.merlin.consumer.R;

import java.util.LinkedHashMap;

public final class SupportFragment extends BaseNavFragment {
    public SupportFragment() {
        new LinkedHashMap();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle onBundle) {
        AbstractAboutBinding binding = AbstractAboutBinding.inflate(layoutInflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        View root = binding.getRoot();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume rather than at creation, so the title is applied again each time this
        // screen returns to the foreground.
        setTitle(R.string.support);
    }
}
