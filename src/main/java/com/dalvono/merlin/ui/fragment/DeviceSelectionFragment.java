/*
 * Lists the supported device types and starts onboarding for the one the user picks, replacing the
 * module currently stored in preferences when there is one. A tap arrives in onDeviceTypeSelected:
 * an unsupported family is ignored, no stored module id goes straight to openOnboarding, an active
 * session shows an info dialog, and otherwise the stored module is loaded and handed to
 * ActionHandler. The replace-confirmed callback deletes the stored module before ResultConsumer
 * runs. Database work runs on the io scheduler with results delivered on the main thread, and
 * every subscription goes into one shared CompositeDisposable that is cleared when the view is
 * destroyed.
 */
package com.dalvono.merlin.ui.fragment;

import app.repository.ModuleObserver;
import app.repository.SessionManager;
import app.repository.SessionRepository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.ui.activity.OnBoardingActivity;

import androidx.activity.result.contract.ActivityResultContracts;


import app.dialog.ReplaceModuleDialog;

import app.navigation.ActionHandler;
import app.navigation.BaseNavFragment;
import app.navigation.DeviceTypeAdapter;
import app.navigation.DeviceTypes;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

import app.binding.adapters.PreferencesStore;

import app.merlin.data.CallbackAdapter;

import app.util.AppUtils;

import io.reactivex.Single;

import app.monitor.AlarmEventConsumer;

import io.reactivex.schedulers.Schedulers;

import app.binding.DeviceSelectionBinding;

import app.ui.decoration.SpacingDecoration;

import app.model.Module;

import enums.ModeTable;

import app.model.card.DeviceType;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.log.TaggedLogger;

import io.reactivex.disposables.CompositeDisposable;

import session2.ResultConsumer;
import app.monitor.BackgroundTask;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import app.rx.RxEmptyFunctions;

import app.share.ShareUtils;

public final class DeviceSelectionFragment extends BaseNavFragment implements DeviceTypeAdapter.OnDeviceTypeClickListener, ReplaceModuleDialog.ReplaceModuleListener {
    public static final int STABILITY = 0;

    public final TaggedLogger logger = ShareUtils.createLogger("DeviceSelFragment");
    public String selectedKey = "";

    /**
     * Holds the subscriptions made in observeDevices, onModuleReplaceConfirmed and
     * onDeviceTypeSelected, so that their callbacks stop once the view is gone.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    @SuppressLint("CheckResult")
    public final ActivityResultLauncher<Intent> onboardingLauncher;

    public DeviceSelectionFragment() {
        new LinkedHashMap<Integer, View>();

        // Registered in the constructor because the Activity Result API requires registration
        // before the fragment reaches STARTED; the onboarding result is handed to CallbackAdapter.
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new CallbackAdapter(this)
        );
        // Throws NullPointerException if registration returned null, so onboardingLauncher is
        // never null.
        Intrinsics.checkNotNullExpressionValue(
                registerForActivityResult,
                "registerForActivityResul\u2026        }\n        }\n    }"
        );
        onboardingLauncher = registerForActivityResult;
    }

    /**
     * Maps the device type to a ModuleID and starts OnBoardingActivity with that id under the
     * extra key "ModuleID"; a type with no ModuleID only shows a short toast.
     */
    public final void openOnboarding(DeviceType deviceType) {

        ModuleID moduleId = DeviceTypes.toModuleId(deviceType);
        if (moduleId == null) {
            Toast.makeText(requireContext(), "Not supported", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(requireContext(), OnBoardingActivity.class);
        intent.putExtra("ModuleID", moduleId);
        this.onboardingLauncher.launch(intent);
    }

    /**
     * Saves the module on the io scheduler and delivers the resulting Long to a ModuleObserver on
     * the main thread.
     */
    public final void observeDevices(Module module) {

        CompositeDisposable compositeDisposable = this.disposables;
        Single<Long> stream = SessionRepository.INSTANCE
                .saveModule(module)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        final AlarmEventConsumer alarmConsumer = AlarmEventConsumer.LOG_SCREENSHOT_ERROR;
        Consumer<Object> emptyConsumer = RxEmptyFunctions.EMPTY_CONSUMER;
        Action emptyAction = RxEmptyFunctions.EMPTY_ACTION;

        // doOnError only reports the failure to the alarm consumer as a side effect, so the error
        // still reaches ModuleObserver.
        compositeDisposable.add(stream.doOnError(alarmConsumer::accept)
                .subscribeWith(new ModuleObserver(this, module, 1)));
    }

    /**
     * Runs once the user confirms a replacement and looks up the module whose id is currently
     * stored in preferences.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onModuleReplaceConfirmed(DeviceType moduleID) {

        Intrinsics.checkNotNullParameter(moduleID, "moduleID");

        // The map comes before observeOn, so the deletion is not moved onto the main thread; only
        // ResultConsumer, which receives the chosen device type, runs there.
        this.disposables.add(SessionRepository.INSTANCE
                .findModule(PreferencesStore.INSTANCE.getSelectedModuleId())
                // The module being replaced is deleted (BackgroundTask's module deletion, which
                // yields Unit) before onboarding opens.
                .map(module -> new BackgroundTask(module, 1).call())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResultConsumer(this, moduleID, 1)::accept,
                        RxEmptyFunctions.ERROR_CONSUMER,
                        RxEmptyFunctions.EMPTY_ACTION
                ));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Opts this fragment into options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // attachToRoot is false because the fragment returns the view and the FragmentManager
        // attaches it to the container.
        DeviceSelectionBinding binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_merlin_device_selection,
                container,
                false
        );

        View root = binding.getRoot();
        Context context = root.getContext();
        RecyclerView recyclerView = binding.deviceList;

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        RecyclerView.Adapter adapter = new DeviceTypeAdapter(this);
        recyclerView.setAdapter(adapter);

        // Content changes do not resize the RecyclerView itself, so it can skip a full layout pass
        // when the adapter changes.
        recyclerView.setHasFixedSize(true);

        Resources resources = recyclerView.getResources();
        int paddingSmall = R.dimen.padding_small;
        // Converts the dimension resource to whole pixels for the spacing between list items.
        int paddingSmallValue = resources.getDimensionPixelSize(paddingSmall);
        RecyclerView.ItemDecoration decoration = new SpacingDecoration(paddingSmallValue);
        recyclerView.addItemDecoration(decoration);

        View bindingRoot = binding.getRoot();
        return bindingRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the current subscriptions but keeps the container usable, so work
        // started after the view is recreated can still be added; dispose() would reject later
        // additions.
        this.disposables.clear();
    }

    @Override
    public void onResume() {
        // Sets the toolbar title before super.onResume(), each time the fragment becomes visible
        // again.
        setTitle(R.string.select_device);
        super.onResume();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onDeviceTypeSelected(DeviceType deviceType) {
        // Only the first two modes are handled here
        int modeIndex = ModeTable.ordinal(deviceType.family);
        // Families whose ordinal is 0 or 1 fall through to the checks below; any other ordinal
        // returns without doing anything.
        switch (modeIndex) {
            case 0:
            case 1:
                break;
            default:
                return;
        }

        PreferencesStore preferencesStore = PreferencesStore.INSTANCE;
        // A stored id of 0L means no module is selected, so there is nothing to replace and
        // onboarding starts directly.
        if (preferencesStore.getSelectedModuleId() == 0L) {
            this.openOnboarding(deviceType);
            return;
        }

        // While a session is active, the selected device cannot change; the info dialog is shown
        // on the child fragment manager and no lookup is made.
        if (SessionManager.isSessionActive) {
            String message = getString(R.string.cannot_modify_active_device);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.cannot_modify_active_device)");
            FragmentManager fragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
            AppUtils.showInfoDialog(message, fragmentManager);
            return;
        }


        // Loads the stored module off the main thread and passes it, together with the tapped
        // device type, to ActionHandler; lookup errors go to the shared error consumer.
        this.disposables.add(SessionRepository.INSTANCE.findModule(preferencesStore.getSelectedModuleId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ActionHandler(deviceType, this, 0),
                        RxEmptyFunctions.ERROR_CONSUMER,
                        RxEmptyFunctions.EMPTY_ACTION
                ));
    }
}
