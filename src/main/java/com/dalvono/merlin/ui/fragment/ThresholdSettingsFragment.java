/*
 * Lists threshold settings in a RecyclerView and loads the selected profile into a fragment-scoped
 * ProfileViewModel. onCreateView inflates and keeps the binding. onViewCreated then binds the
 * model, installs a vertical layout manager and adapter, and starts an Rx read of the profile,
 * whose success value is passed to ProfileDataConsumer. The subscription and the view cache last
 * only as long as the view, because onDestroyView disposes the one and clears the other.
 */
package com.dalvono.merlin.ui.fragment;

import app.binding.RecyclerBinding;
import app.binding.adapters.PreferencesStore;
import app.navigation.BaseNavFragment;
import app.navigation.ThresholdSettingsAdapter;
import app.repository.SessionRepository;
import app.viewmodel.ProfileDataConsumer;
import app.viewmodel.ProfileViewModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

public final class ThresholdSettingsFragment extends BaseNavFragment {
    public RecyclerBinding binding;
    /**
     * Views looked up by id. It is emptied in onDestroyView, so a recreated view never gets views
     * from the old hierarchy.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();
    public final Lazy viewModelLazy;
    /**
     * Null before the first load and again after onDestroyView.
     */
    private Disposable profileDisposable;

    public ThresholdSettingsFragment() {
        FragmentProvider ownerProducer = new FragmentProvider(this);
        // The store comes from this fragment itself through FragmentProvider, so the model lives
        // as long as the fragment. With a null factory producer, the library uses the fragment's
        // default factory.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ProfileViewModel.class), new ViewModelStoreProvider(ownerProducer), () -> getDefaultViewModelCreationExtras(), null);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle onBundle) {
        RecyclerBinding inflate = RecyclerBinding.inflate(layoutInflater, container, false);
        // Kept in a field because onViewCreated needs the same binding to attach the view model.
        this.binding = inflate;
        inflate.setLifecycleOwner(getViewLifecycleOwner());
        RecyclerBinding recyclerBinding = this.binding;
        View root = recyclerBinding.getRoot();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.threshold);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing cancels a read still in flight, so its result is not delivered after the view
        // is gone. Nulling the field lets the next onViewCreated start fresh.
        if (this.profileDisposable != null) {
            this.profileDisposable.dispose();
            this.profileDisposable = null;
        }
        this.cachedViews.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerBinding recyclerBinding = this.binding;
        recyclerBinding.setViewModel((ProfileViewModel) this.viewModelLazy.getValue());
        ((RecyclerView) _$_findCachedViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) _$_findCachedViewById(R.id.list)).setAdapter(new ThresholdSettingsAdapter(this));
        // Load the currently selected profile into the view model
        ProfileViewModel viewModel = (ProfileViewModel) this.viewModelLazy.getValue();
        // Read from the stored preference each time the view is created, so a selection changed
        // elsewhere is picked up when the view is rebuilt.
        long selectedProfileId = PreferencesStore.INSTANCE.getSelectedProfileId();
        // Room refuses the main thread: the read runs on io, the consumer on the main thread.
        this.profileDisposable = SessionRepository.INSTANCE.getProfile(selectedProfileId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new ProfileDataConsumer(viewModel, 0)).subscribe(profile -> { }, throwable -> { });
    }

    /**
     * Returns the view with this id under the fragment's root and caches hits. It returns null
     * when there is no view yet or no such id, and misses are not cached, so later calls search
     * again. Example: the first call for R.id.list searches the tree and stores the result, and
     * the second call returns the stored view.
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
