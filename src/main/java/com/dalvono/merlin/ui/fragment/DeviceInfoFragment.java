/*
 * Device details screen for one module. onViewCreated reads the module id and type from the
 * fragment arguments, builds a DeviceViewModel through a factory, hands it to the header binding
 * and observes its LiveData plus the BandEvents stream. The options menu offers delete:
 * onPrepareOptionsMenu sets its visibility from isOtherConnected, onOptionsItemSelected asks
 * BluetoothUtils to confirm, and onModuleDeleteConfirmed leaves the screen. onCreateView must run
 * first because onViewCreated writes into the binding it stores.
 */
package com.dalvono.merlin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.binding.HeaderBindingBase;

import bluetooth.BluetoothUtils;

import app.model.card.DeviceType;

import kotlin.jvm.internal.Intrinsics;

import com.dalvono.merlin.consumer.R;

import app.dialog.ModuleDeleteDialog;

import factory.DeviceViewModelFactory;

import java.util.LinkedHashMap;

import app.log.TaggedLogger;

import app.model.Module;

import app.navigation.BaseNavFragment;
import app.navigation.DeviceInfoFragmentArgs;
import app.navigation.DeviceInfoObserver;

import app.repository.SessionManager;

import app.share.ShareUtils;

import app.viewmodel.DeviceViewModel;
import app.viewmodel.EventObserver;
import app.viewmodel.ResultObserver;

import app.calrevel.BandEvents;

public final class DeviceInfoFragment extends BaseNavFragment implements ModuleDeleteDialog.ModuleDeleteListener {
    public static final int INITIAL_STATE = 0;

    /**
     * Set in onCreateView; later reads throw UninitializedPropertyAccessException if it is still
     * null.
     */
    public HeaderBindingBase binding;
    /**
     * Set only in onViewCreated when arguments exist; until then the menu callbacks that read it
     * throw.
     */
    public DeviceViewModel deviceViewModel;

    public final TaggedLogger logger = ShareUtils.createLogger("DeviceInfo");

    /**
     * Maps a numeric code to a DeviceType: 1 gives ISPO2, 2 gives ISPO2_RX, 5 gives STK, and any
     * other nonzero code, such as 3 or -1, gives MIGHTYSAT.
     */
    public final DeviceType toModuleType(int ospType) {
        if (ospType == 0) {
            // throw null raises a NullPointerException, so a code of 0 never reaches the switch.
            throw null;
        }
        switch (ospType) {
            default:
                return DeviceType.MIGHTYSAT;
            case 1:
                return DeviceType.ISPO2;
            case 2:
                return DeviceType.ISPO2_RX;
            case 5:
                return DeviceType.STK;
        }
    }

    public DeviceInfoFragment() {
        new LinkedHashMap();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.menu_device_info, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");


        HeaderBindingBase binding = (HeaderBindingBase) DataBindingUtil.inflate(inflater, R.layout.fragment_device_info, container, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");
        this.binding = binding;

        LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
        binding.setLifecycleOwner(lifecycleOwner);

        // Without this the fragment's options menu callbacks are not called.
        this.setHasOptionsMenu(true);
        HeaderBindingBase binding1 = this.binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        View root = binding1.getRoot();
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() != R.id.action_delete) {
            return super.onOptionsItemSelected(item);
        }
        DeviceViewModel deviceViewModel = this.deviceViewModel;
        if (deviceViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deviceViewModel");
            throw null;
        }

        Object d = deviceViewModel.currentModule.getValue();
        // Delete needs a loaded module; if currentModule holds no value yet, checkNotNull throws a
        // NullPointerException.
        Intrinsics.checkNotNull(d);
        Module module = (Module) d;
        // This fragment is passed as the listener, so a confirmed delete comes back through
        // onModuleDeleteConfirmed.
        BluetoothUtils.confirmDelete(module, this, SessionManager.isSessionActive);
        return true;
    }

    @Override
    public void onModuleDeleteConfirmed(long moduleId) {
        // The id is ignored; the screen pops itself off the back stack and hides the keyboard.
        this.popBackStackAndHideKeyboard();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        MenuItem deleteMenuItem = menu.findItem(R.id.action_delete);
        if (deleteMenuItem != null) {
            DeviceViewModel deviceViewModel = this.deviceViewModel;
            if (deviceViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("deviceViewModel");
                throw null;
            }

            Object val = deviceViewModel.isOtherConnected.getValue();
            // Visibility follows whether isOtherConnected holds any value, not what that value is;
            // before anything is set, getValue returns null and the item stays hidden.
            deleteMenuItem.setVisible(val != null);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.device_info);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = this.getArguments();
        // With no arguments nothing below runs, so no view model, header or observers are set up.
        if (bundle != null) {
            DeviceInfoFragmentArgs deviceInfoFragmentArgs = DeviceInfoFragmentArgs.fromBundle(bundle);
            Intrinsics.checkNotNullExpressionValue(deviceInfoFragmentArgs, "fromBundle(it)");

            long moduleId = deviceInfoFragmentArgs.getModuleId();
            String moduleType = deviceInfoFragmentArgs.getModuleType();
            Intrinsics.checkNotNullExpressionValue(moduleType, "args.moduleType");
            DeviceViewModelFactory factory = new DeviceViewModelFactory(moduleId, null, 2);
            // The key is the module type string, so a later get with the same type in this
            // fragment's store returns the existing instance instead of calling the factory again.
            ViewModel viewModel = new ViewModelProvider(this, factory).get(moduleType, DeviceViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, "of(this, DeviceViewModel\u2026iceViewModel::class.java)");

            this.deviceViewModel = (DeviceViewModel) viewModel;
            // Observers bound to the view lifecycle are removed when the view is destroyed and
            // added again on the next onViewCreated.
            this.deviceViewModel.isOtherConnected.observe(getViewLifecycleOwner(), new DeviceInfoObserver(this, 0));
            logger.debug("Module id: " + moduleId);

            HeaderBindingBase header = this.binding;
            if (header == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            DeviceViewModel headerViewModel = this.deviceViewModel;
            if (headerViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("deviceViewModel");
                throw null;
            }

            header.setHeader(headerViewModel);
            DeviceViewModel headerViewModel1 = this.deviceViewModel;
            if (headerViewModel1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("deviceViewModel");
                throw null;
            }

            headerViewModel1.currentModule.observe(getViewLifecycleOwner(), new EventObserver(this, 2));
            // BandEvents.events is a static field, so it is reachable outside this fragment; the
            // view lifecycle owner keeps this observer from outliving the view.
            BandEvents.events.observe(getViewLifecycleOwner(), new ResultObserver(this, 4));
            DeviceViewModel headerViewModel2 = this.deviceViewModel;
            if (headerViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("deviceViewModel");
                throw null;
            }

            headerViewModel2.isLoading.observe(getViewLifecycleOwner(), new DeviceInfoObserver(this, 1));
        }
    }
}
