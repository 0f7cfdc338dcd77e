/*
 * Lists trend settings in a RecyclerView bound to a TrendAsViewModel. onCreateView inflates the
 * data-bound layout. onViewCreated resolves the model from this fragment's own store, passes it to
 * the binding as its items, then installs a vertical layout manager and adapter. Views looked up
 * by id are cached in cachedViews for the life of one view hierarchy.
 */
package com.dalvono.merlin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.RecyclerListBinding;
import app.navigation.BaseNavFragment;
import app.navigation.TrendSettingsAdapter;
import app.viewmodel.TrendAsViewModel;

import com.dalvono.merlin.consumer.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TrendSettingsFragment extends BaseNavFragment {
    public RecyclerListBinding binding;
    public Map<Integer, View> cachedViews = new LinkedHashMap();

    public TrendSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle onBundle) {
        // Cleared before inflating rather than on view destruction, so views cached from a
        // previous hierarchy are dropped before the new one exists.
        this.cachedViews.clear();
        RecyclerListBinding inflate = RecyclerListBinding.inflate(layoutInflater, container, false);
        this.binding = inflate;
        inflate.setLifecycleOwner(getViewLifecycleOwner());
        RecyclerListBinding recyclerListBinding = this.binding;
        View root = recyclerListBinding.getRoot();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.trend);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the fragment's store, so while the fragment lives the same instance comes back
        // across view recreations.
        TrendAsViewModel trendAutoScaleSettingViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(TrendAsViewModel.class);
        RecyclerListBinding recyclerListBinding = this.binding;
        recyclerListBinding.setItems(trendAutoScaleSettingViewModel);
        ((RecyclerView) _$_findCachedViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) _$_findCachedViewById(R.id.list)).setAdapter(new TrendSettingsAdapter(this));
    }

    /**
     * Returns the cached view for the id, or else searches getView() and caches a hit. It returns
     * null when there is no match, or before onCreateView returns, since getView() is then null.
     * Null results are never stored.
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
