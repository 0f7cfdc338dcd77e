/*
 * Lists per-parameter visibility settings in a RecyclerView driven by a ParamEnabledViewModel.
 * onCreateView inflates a plain layout. onViewCreated resolves the model from this fragment's
 * store and hands it, together with the fragment, to the adapter. The view cache is cleared with
 * the view, while the model's subscription disposal and the clearing of enabledByParameter wait
 * until the fragment itself is destroyed.
 */
package com.dalvono.merlin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.BaseNavFragment;
import app.navigation.VisibilitySettingsAdapter;
import app.viewmodel.ParamEnabledViewModel;

import com.dalvono.merlin.consumer.R;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public final class VisibilitySettingsFragment extends BaseNavFragment {
    public Map<Integer, View> cachedViews;
    /**
     * Set in onViewCreated and read in onDestroy, so it holds the instance from the latest view
     * creation.
     */
    public ParamEnabledViewModel viewModel;

    public VisibilitySettingsFragment() {
        this.cachedViews = new LinkedHashMap();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle onBundle) {
        // Plain inflation with no data binding, so the list is wired by hand in onViewCreated.
        return layoutInflater.inflate(R.layout.fragment_visibility_setting, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription may be null, so it is checked before disposing.
        Disposable subscription = this.viewModel.enabledSubscription;
        if (subscription != null) {
            subscription.dispose();
        }
        this.viewModel.enabledByParameter.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.cachedViews.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.visibility);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(ParamEnabledViewModel.class);
        ((RecyclerView) _$_findCachedViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.list);
        recyclerView.setAdapter(new VisibilitySettingsAdapter(this, this.viewModel));
    }

    /**
     * Returns the cached view for the id, or else finds it under getView() and stores it. It
     * returns null when there is no view or no match, and null results are never stored.
     */
    public View _$_findCachedViewById(int id) {
        View view;
        View cachedView = this.cachedViews.get(Integer.valueOf(id));
        if (cachedView == null) {
            View root = getView();
            if (root == null) {
                view = null;
            } else {
                view = root.findViewById(id);
            }
            if (view == null) {
                return null;
            }
            this.cachedViews.put(Integer.valueOf(id), view);
            return view;
        }
        return cachedView;
    }
}
