package com.dalvono.merlin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.x_2;

import app.binding.DetailBinding;

import checks.Intrinsics;

import collections.EmptyLists;

import com.dalvono.merlin.consumer.R;

import app.dialog.DeleteSessionsDialog;

import java.util.LinkedHashMap;

import app.navigation.BaseSharingFragment;
import app.navigation.DataSettingsClickListener;
import app.navigation.SettingsClickListener;

import text.StringFormatter;

import viewmodel.DataSettingsViewModel;

/**
 * Data settings screen with import and export entries. It also resets its lists after a bulk
 * delete.
 */
public final class DataSettingsFragment extends BaseSharingFragment implements DeleteSessionsDialog.DeletedListener {
    public static final int INITIAL_STATE = 0;
    public DataSettingsViewModel viewModel;

    /**
     * Runs after the delete dialog finishes. It clears the screen from local state without
     * reloading: both session lists get the shared empty list, and both counts get 0.
     */
    @Override
    public void onDeleted() {
        DataSettingsViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            // viewModel is set only in onCreate. A delete callback before then fails here.
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        x_2 live = viewModel.filteredSessionsLiveData;
        EmptyLists emptyList = EmptyLists.INSTANCE;
        live.k(emptyList);
        viewModel.sessionsLiveData.k(emptyList);
        x_2<Integer> count = viewModel.sessionCountLiveData;
        Integer boxed = 0;
        count.k(boxed);
        viewModel.clipCountLiveData.k(boxed);
        // 1 is Toast.LENGTH_LONG.
        int toast = 1;
        Toast.makeText(getContext(), R.string.deleted_successfully, toast).show();
    }

    public DataSettingsFragment() {
        new LinkedHashMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        boolean hasOptionsMenu = true;
        this.setHasOptionsMenu(hasOptionsMenu);
        ViewModelStore viewModelStore = this.getViewModelStore();
        ViewModelProvider.Factory viewModelFactory = this.getDefaultViewModelProviderFactory();
        String canonicalName = DataSettingsViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // Same key the default ViewModelProvider builds. Any default lookup of this class in this
        // store therefore returns this instance, which outlives view re-creation.
        String key = StringFormatter.concat("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
        ViewModel model = viewModelStore.a.get(key);
        // An entry of the right type is reused. Otherwise a new one is created, with a keyed
        // factory preferred, and any displaced entry of another type is cleared.
        if (DataSettingsViewModel.class.isInstance(model)) {
            if (viewModelFactory instanceof ViewModelProvider.OnRequeryFactory) {
                ((ViewModelProvider.OnRequeryFactory) viewModelFactory).onRequery(model);
            }
        } else {
            model = viewModelFactory instanceof ViewModelProvider.KeyedFactory
                    ? ((ViewModelProvider.KeyedFactory) viewModelFactory).create(key, DataSettingsViewModel.class)
                    : viewModelFactory.create(DataSettingsViewModel.class);
            ViewModel previous = viewModelStore.a.put(key, model);
            if (previous != null) {
                previous.onCleared();
            }
        }
        Intrinsics.checkNotNullExpressionValue(model, "of(this).get(DataSettingsViewModel::class.java)");
        viewModel = (DataSettingsViewModel) model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        int state = DetailBinding.STATE;
        DataBindingComponent defaultComponent = DataBindingUtil.a;
        DetailBinding binding = (DetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_data_settings,
                container, false, null);

        binding.setLifecycleOwner(this);
        DataSettingsViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        binding.setViewModel(viewModel);
        DataSettingsClickListener importOpenClick = new DataSettingsClickListener(binding, this, 0);
        binding.importDataLayout.setOnClickListener(importOpenClick);
        SettingsClickListener exportOpenClick = new SettingsClickListener(binding, this, 0);
        binding.exportDataLayout.setOnClickListener(exportOpenClick);
        View root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "inflate(inflater, contai\u2026         }\n        }.root");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.data);
    }
}
