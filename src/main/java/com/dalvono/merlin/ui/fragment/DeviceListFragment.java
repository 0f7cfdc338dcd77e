/*
 * Device list screen that shows modules in a RecyclerView. onCreateView inflates the binding and
 * binds a fragment-scoped DeviceListViewModel, and onViewCreated creates a DeviceSelectionAdapter,
 * makes it observe the view model's module list and sets up the list and the add button. The
 * adapter calls back here: a click asks BluetoothUtils to confirm deleting the module, and a long
 * click navigates to the device details screen with the module's id and type. onCreateView must
 * run before onViewCreated, which reads the view model and binding it stored.
 */
package com.dalvono.merlin.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.AbstractDeviceListBinding;

import bluetooth.BluetoothUtils;

import kotlin.jvm.internal.Intrinsics;

import com.dalvono.merlin.consumer.R;

import app.ui.decoration.SpacingDecoration;

import app.dialog.ClickDispatcher;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.log.TaggedLogger;

import app.model.Module;

import androidx.navigation.NavController;

import app.navigation.BaseNavFragment;
import app.navigation.NavControllerHost;

import app.repository.SessionManager;

import app.sessionlist.DeviceSelectionAdapter;

import app.share.ShareUtils;


import common.ModuleTypeNames;

import app.viewmodel.DeviceListViewModel;

public final class DeviceListFragment extends BaseNavFragment implements DeviceSelectionAdapter.DeviceSelectionListener {
    public static final int INITIAL_STATE = 0;

    public AbstractDeviceListBinding binding;
    public DeviceSelectionAdapter devicesAdapter;
    public DeviceListViewModel deviceListViewModel;
    public final TaggedLogger logger = ShareUtils.createLogger("DeviceList");

    @Override
    public void onModuleClicked(Module module) {
        // A plain click leads to delete confirmation, with whether a session is active passed
        // along; the long click below opens details.
        logger.debug("Delete: " + ModuleTypeNames.describe(module.moduleType));
        BluetoothUtils.confirmDelete(module, this, SessionManager.isSessionActive);
    }

    @Override
    public void onModuleLongClicked(Module module) {
        Long id = module.moduleId;
        // A module without an id throws here, so it cannot open the details screen.
        Intrinsics.checkNotNull(id);
        // The long id is narrowed to int: ids up to 2147483647 pass unchanged, but 4294967297
        // becomes 1.
        int moduleId = (int) id.longValue();
        String moduleType = ModuleTypeNames.typeName(module.moduleType);
        HashMap map = new HashMap();
        map.put("module_id", moduleId);
        map.put("module_type", moduleType);
        NavController navController = this.getNavController();
        Bundle args = new Bundle();
        // Both keys were just put, so these checks always pass and the bundle always carries both
        // arguments.
        if (map.containsKey("module_id")) {
            Integer value = (Integer) map.get("module_id");
            args.putInt("module_id", value);
        }

        if (map.containsKey("module_type")) {
            String type = (String) map.get("module_type");
            args.putString("module_type", type);
        }

        // With null NavOptions, NavController uses the options defined on the action itself.
        navController.navigate(R.id.actionDeviceListFragmentDeviceClicked, args, null);
    }

    public DeviceListFragment() {
        new LinkedHashMap();
    }

    @Override
    public void onAttach(Context context) {

        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // NavControllerHost, so attaching fails there.
        NavControllerHost host = (NavControllerHost) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        AbstractDeviceListBinding binding = (AbstractDeviceListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_device_list, container, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");

        this.binding = binding;

        // Scoped to the fragment, so the view model survives view re-creation while the binding
        // and adapter are rebuilt.
        ViewModel viewModel = new ViewModelProvider(this).get(DeviceListViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "of(this).get(DeviceListViewModel::class.java)");

        DeviceListViewModel listViewModel = this.deviceListViewModel = (DeviceListViewModel) viewModel;

        AbstractDeviceListBinding binding1 = this.binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding1.setViewModel(listViewModel);
        AbstractDeviceListBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
        // With the view lifecycle owner, LiveData updates to bound views stop when the view is
        // destroyed.
        binding2.setLifecycleOwner(lifecycleOwner);
        AbstractDeviceListBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        View root = binding3.getRoot();

        return root;
    }

    @Override
    public void onResume() {
        // The title is set before super.onResume, and again on every resume.
        setTitle(R.string.device);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // A new adapter for each view; the previous one stopped observing when the old view's
        // lifecycle ended.
        this.devicesAdapter = new DeviceSelectionAdapter(this);

        DeviceListViewModel listViewModel = this.deviceListViewModel;
        if (listViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deviceListViewModel");
            throw null;
        }
        LiveData livedata = listViewModel.modulesLiveData;
        LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();

        DeviceSelectionAdapter adapter = this.devicesAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("devicesAdapter");
            throw null;
        }

        // The adapter itself is the observer, so each new module list goes straight to it until
        // the view is destroyed.
        livedata.observe(lifecycleOwner, adapter);
        AbstractDeviceListBinding binding1 = this.binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        RecyclerView recyclerView = binding1.recyclerView;

        // Throws IllegalStateException when the fragment is not attached.
        // A vertical list, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        // Lets RecyclerView skip re-measuring itself when items change, because its size does not
        // depend on the adapter's content.
        recyclerView.setHasFixedSize(true);

        DeviceSelectionAdapter adapter1 = this.devicesAdapter;
        if (adapter1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("devicesAdapter");
            throw null;
        }
        recyclerView.setAdapter(adapter1);

        // The padding_small dimension is converted to whole pixels and passed to
        // SpacingDecoration.
        int decorationSize = recyclerView.getResources().getDimensionPixelSize(R.dimen.padding_small);
        recyclerView.addItemDecoration(new SpacingDecoration(decorationSize));

        AbstractDeviceListBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding2.fabAdd.setOnClickListener(new ClickDispatcher(this, 1));

    }
}
