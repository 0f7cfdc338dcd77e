package com.dalvono.merlin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalvono.merlin.consumer.R;

import app.binding.ProfilesBinding;
import app.binding.adapters.PreferencesStore;
import app.dialog.ClickDispatcher;
import app.dialog.ProfileDeleteDialog;
import app.model.Profile;
import app.navigation.BaseNavFragment;
import app.repository.SessionRepository;
import app.sessionlist.ProfileAdapter;
import app.viewmodel.DispatchingObserver;
import app.viewmodel.ProfilesViewModel;
import app.viewmodel.ResultObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

/**
 * The profile list ("manage profiles" in the drawer); its source was lost and is written from its
 * binding (fragment_profile_list: add button and list), its view model and the lambda classes that
 * hold its bodies: ClickDispatcher kind 3 (add button: profile screen in screen_mode 0),
 * ResultObserver kind 5 (the list into the adapter) and DispatchingObserver kind 4 (the current
 * profile highlighted). A row opens the profile for editing; its swipe menu asks to delete it
 * (ProfileDeleteDialog, which reports back here).
 */
public final class ProfileListFragment extends BaseNavFragment
        implements ProfileAdapter.ProfileListener, ProfileDeleteDialog.ProfileDeleteListener {
    public static final int DEFAULT_VALUE = 0;

    public ProfilesBinding binding;
    public ProfilesViewModel viewModel;
    public ProfileAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile_list, container, false);
        viewModel = new ViewModelProvider(this).get(ProfilesViewModel.class);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ProfileAdapter(this);
        binding.profilesList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.profilesList.setAdapter(adapter);
        binding.fab.setOnClickListener(new ClickDispatcher(this, 3));
        viewModel.profiles.observe(getViewLifecycleOwner(), new ResultObserver(this, 5));
        viewModel.selectedProfile.observe(getViewLifecycleOwner(), new DispatchingObserver(this, 4));
        // The stored profiles, kept up to date for as long as the view model lives. The current
        // profile is marked before each list: its redraw (DispatchingObserver kind 4) resubmits the
        // adapter's list, which drops a list still being diffed.
        if (viewModel.subscription == null) {
            final ProfilesViewModel model = viewModel;
            viewModel.subscription = SessionRepository.INSTANCE.profiles()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(profiles -> {
                                markCurrent(model, profiles);
                                model.profiles.setValue(profiles);
                            },
                            e -> model.log.error("Failed to load profiles", e));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_profile_manage);
        // The current profile may have been switched from the drawer meanwhile.
        selectCurrent(viewModel.profiles.getValue());
    }

    /** Marks the listed profile with the stored id as the current one. */
    void selectCurrent(List<Profile> profiles) {
        markCurrent(viewModel, profiles);
    }

    private static void markCurrent(ProfilesViewModel model, List<Profile> profiles) {
        if (profiles == null) return;
        for (Profile profile : profiles) {
            if (profile.profileId == PreferencesStore.INSTANCE.getSelectedProfileId()) model.selectedProfile.setValue(profile);
        }
    }

    /** Opens the profile for editing (screen_mode 1 with its id). */
    @Override
    public void onProfileSelected(Profile profile) {
        Bundle args = new Bundle();
        args.putInt("screen_mode", ProfileFragment.SCREEN_MODE_EDIT);
        args.putLong("profile_id", profile.profileId);
        getNavController().navigate(R.id.profileFragment, args, null);
    }

    /** The row's menu: confirm and delete the profile. */
    @Override
    public void onProfileMenuOpened(Profile profile) {
        ProfileDeleteDialog dialog = new ProfileDeleteDialog();
        dialog.mProfile = profile;
        dialog.setTargetFragment(this, DEFAULT_VALUE);
        dialog.show(getParentFragmentManager(), "ProfileDeleteDialog");
    }

    /** The list follows the table; only the log tells of the deletion. */
    @Override
    public void onProfileDeleted(long profileId) {
        viewModel.log.debug("Profile " + profileId + " deleted");
    }
}
