/*
 * Data settings screen bound to a SessionListViewModel. onCreate obtains the view model, and
 * onCreateView inflates the binding, gives it the view model and attaches click listeners to two
 * text views. onDeleted, called through DeleteSessionsDialog's DeletedListener, resets the view
 * model's session lists and counts and then shows a toast.
 */
package com.dalvono.merlin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import app.binding.DetailBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import com.dalvono.merlin.consumer.R;

import app.dialog.DeleteSessionsDialog;

import java.util.LinkedHashMap;

import app.navigation.BaseSharingFragment;
import app.navigation.DataSettingsClickListener;
import app.navigation.SettingsClickListener;

import app.viewmodel.SessionListViewModel;

public final class DataSettingsFragment extends BaseSharingFragment implements DeleteSessionsDialog.DeletedListener {
    public static final int INITIAL_STATE = 0;
    public SessionListViewModel viewModel;

    @Override
    public void onDeleted() {
        // viewModel is set in onCreate; if this runs before that, the Kotlin intrinsic throws
        // UninitializedPropertyAccessException.
        SessionListViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        MutableLiveData live = viewModel.filteredSessionsLiveData;
        // One shared empty list feeds both the filtered and the full session lists, so both show
        // no sessions.
        java.util.List emptyList = CollectionsKt.emptyList();
        // postValue queues each update for the main thread, so observers see the empty lists and
        // zero counts after this method returns, not during it.
        live.postValue(emptyList);
        viewModel.sessionsLiveData.postValue(emptyList);
        MutableLiveData<Integer> count = viewModel.sessionCountLiveData;
        Integer boxed = 0;
        count.postValue(boxed);
        viewModel.clipCountLiveData.postValue(boxed);
        Toast.makeText(getContext(), R.string.deleted_successfully, Toast.LENGTH_LONG).show();
    }

    public DataSettingsFragment() {
        new LinkedHashMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // (the inlined ViewModelProvider(this).get; the view model outlives view re-creation)
        ViewModel model = new ViewModelProvider(this).get(SessionListViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "of(this).get(DataSettingsViewModel::class.java)");
        viewModel = (SessionListViewModel) model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        DetailBinding binding = (DetailBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_data_settings,
                container, false);

        // Tying the binding to the view lifecycle stops LiveData updates to views once the view is
        // destroyed, while the fragment-scoped view model lives on.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        SessionListViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        binding.setViewModel(viewModel);
        DataSettingsClickListener importOpenClick = new DataSettingsClickListener(binding, this, 0);
        binding.tertiaryTextView.setOnClickListener(importOpenClick);
        SettingsClickListener exportOpenClick = new SettingsClickListener(binding, this, 0);
        binding.secondaryTextView.setOnClickListener(exportOpenClick);
        View root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "inflate(inflater, contai\u2026         }\n        }.root");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is reapplied when the user comes back to this screen.
        setTitle(R.string.data);
    }
}
