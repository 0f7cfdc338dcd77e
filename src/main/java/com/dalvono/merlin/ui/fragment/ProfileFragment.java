package com.dalvono.merlin.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.dalvono.merlin.consumer.R;

import java.util.Calendar;

import app.binding.ProfileFragmentBinding;
import app.dialog.DatePickerFragment;
import app.dialog.WheelPickerDialogFragment;
import app.model.card.Gender;
import app.navigation.BaseNavFragment;
import app.repository.SessionRepository;
import app.viewmodel.DispatchingObserver;
import app.viewmodel.Height;
import app.viewmodel.PickerType;
import app.viewmodel.ProfileDataConsumer;
import app.viewmodel.ProfileViewModel;
import app.viewmodel.SaveProfileAction;
import app.viewmodel.Weight;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

/**
 * The profile form (drawer "add profile", or a row of the profile list); its source was lost and is
 * written from its binding (fragment_profile: photo, first and last name, birth date, gender,
 * height, weight, wrist), its view model and the classes that hold its bodies: SaveProfileAction
 * kind 0 (creates or updates the profile from the form) and DispatchingObserver kind 3 (the screen
 * closes when the status becomes 1 or 2). screen_mode 0 creates a profile, SCREEN_MODE_EDIT edits
 * the one given by profile_id. The form refuses an empty first name.
 */
public final class ProfileFragment extends BaseNavFragment {
    public static final int DEFAULT_SCREEN_MODE = 0;
    public static final int SCREEN_MODE_EDIT = 1;
    /** Status posted to the view model when the profile is stored; it closes the screen. */
    public static final int STATUS_SAVED = 1;

    public ProfileFragmentBinding binding;
    public ProfileViewModel viewModel;
    public Disposable loadSubscription;
    public Disposable saveSubscription;

    private final ActivityResultLauncher<String> photoPicker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) viewModel.photoUri.setValue(uri);
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.statusMessage.observe(getViewLifecycleOwner(), new DispatchingObserver(this, 3));
        // The binding's views: coverView/errorText male, photoView/subtitleText female, emailValue
        // birth date, helpAccept height, helpDecline weight, helpHaveCode wrist.
        binding.coverView.setOnClickListener(v -> viewModel.gender.setValue(Gender.MALE));
        binding.errorText.setOnClickListener(v -> viewModel.gender.setValue(Gender.MALE));
        binding.photoView.setOnClickListener(v -> viewModel.gender.setValue(Gender.FEMALE));
        binding.subtitleText.setOnClickListener(v -> viewModel.gender.setValue(Gender.FEMALE));
        binding.avatar.setOnClickListener(v -> photoPicker.launch("image/*"));
        binding.titleText.setOnClickListener(v -> photoPicker.launch("image/*"));
        binding.emailValue.setFocusable(false);
        binding.emailValue.setOnClickListener(v -> showDatePicker());
        binding.helpAccept.setOnClickListener(v -> showPicker(PickerType.HEIGHT));
        binding.helpDecline.setOnClickListener(v -> showPicker(PickerType.WEIGHT));
        binding.helpHaveCode.setOnClickListener(v -> showPicker(PickerType.WRIST_ORIENTATION));

        Bundle args = getArguments();
        int screenMode = args != null ? args.getInt("screen_mode", DEFAULT_SCREEN_MODE) : DEFAULT_SCREEN_MODE;
        if (screenMode == SCREEN_MODE_EDIT && viewModel.profile.getValue() == null && args.containsKey("profile_id")) {
            loadSubscription = SessionRepository.INSTANCE.getProfile(args.getLong("profile_id"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    // ProfileDataConsumer kind 0 fills the form and loads the profile's demographics.
                    .subscribe(new ProfileDataConsumer(viewModel, 0), e -> viewModel.logger.error("Failed to load the profile", e));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        boolean editing = args != null && args.getInt("screen_mode", DEFAULT_SCREEN_MODE) == SCREEN_MODE_EDIT;
        setTitle(editing ? R.string.edit_profile : R.string.menu_profile_add);
    }

    public void showDatePicker() {
        DatePickerFragment picker = new DatePickerFragment();
        picker.mDateSelectedListener = (year, month, day) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            viewModel.dateOfBirth.setValue(calendar.getTimeInMillis());
        };
        picker.show(getChildFragmentManager(), "DatePickerFragment");
    }

    /** A wheel dialog preset with the form's value; its answer goes back into the form. */
    public void showPicker(PickerType type) {
        WheelPickerDialogFragment picker = new WheelPickerDialogFragment((pickerType, first, second) -> {
            if (pickerType == PickerType.HEIGHT) {
                viewModel.height.setValue(new Height((Integer) first, (Integer) second, ""));
            } else if (pickerType == PickerType.WEIGHT) {
                viewModel.weight.setValue(new Weight((Integer) first, (Integer) second, ""));
            } else {
                viewModel.wristOrientation.setValue((String) first);
            }
            return Unit.INSTANCE;
        });
        Bundle args = new Bundle();
        args.putInt("TAG_PROFILE_DEMOGRAPHICS", type.ordinal());
        args.putParcelable("tag_height", viewModel.height.getValue());
        args.putParcelable("tag_weight", viewModel.weight.getValue());
        picker.setArguments(args);
        picker.show(getChildFragmentManager(), "WheelPickerDialogFragment");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_profile) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Checks the form, then creates or updates the profile; the screen closes once it is stored. */
    public boolean save() {
        if (TextUtils.isEmpty(viewModel.firstName.getValue())) {
            binding.phoneValue.setError(getString(R.string.error_first_name_required));
            return false;
        }
        binding.phoneValue.setError(null);
        saveSubscription = Completable.create(new SaveProfileAction(viewModel, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // The view model posts STATUS_SAVED once the profile row is written.
                .subscribe(() -> { }, e -> viewModel.logger.error("Failed to save the profile", e));
        return true;
    }

    @Override
    public void onDestroyView() {
        if (loadSubscription != null) loadSubscription.dispose();
        if (saveSubscription != null) saveSubscription.dispose();
        super.onDestroyView();
    }
}
