/*
 * Shows a full-screen list of Bluetooth devices for one communication session and module, lets the
 * user pick one, and records that pick. The constructor wires a list adapter whose click handler
 * saves module-specific data (a PIN in the data store, or ASIC and bonding states on the session's
 * model), passes the device to the selection view model and closes the dialog. Once the view
 * exists, the fragment observes the selection view model's scan state and the activity-scoped
 * scanning view model's nearby devices and scanning state. A requested scan starts BLE scanning,
 * each scanning state is logged and turned back into a scan state for the layout, and newly seen
 * devices refill the list. Cancel and dismiss are reported through the optional callbacks given at
 * construction.
 */
package com.dalvono.swallow.core.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

import com.dalvono.swallow.core.ui.dialog.SelectBTDeviceListAdapter;

import org.koin.java.KoinJavaComponent;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.databinding.DialogFragmentSelectBtDeviceBinding;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.logger.CoreEvent;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningState;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningViewModel;
import com.dalvono.swallow.core.models.viewmodel.ConfigurationViewModel;
import com.dalvono.swallow.core.models.viewmodel.ScanState;
import com.dalvono.swallow.core.models.viewmodel.SelectBTDeviceViewModel;
import com.dalvono.swallow.core.ui.R;

import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;

import extensions.ModelExtensions;

import app.comm.ServiceLogger;

import java.util.Comparator;
import java.util.List;

import app.ble2.DataKey;
import app.ble2.ScanResultData;

import app.collection.update.DataStore;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.log.TaggedLogger;

import ble.BleDeviceData;



import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

public final class SelectBTDeviceDialogFragment extends DialogFragment {
   /**
    * Also exposed through Companion.getTAG(); both it and LOG are assigned in the static block
    * below.
    */
   public static final String TAG;
   private static final TaggedLogger LOG;
   public static final SelectBTDeviceDialogFragment.Companion Companion = new SelectBTDeviceDialogFragment.Companion(null);
   private final List<BleDeviceData> btDeviceList;
   private final CommunicationSession session;
   private final ModuleID moduleId;
   /**
    * Not final because onCancel clears it after its single call.
    */
   private Function0<Unit> onDeviceSelectionCancel;
   private Function0<Unit> onDeviceSelectionDismiss;
   private final Lazy communicationSessionModelLazy;
   private final Lazy dataStoreLazy;
   private final SelectBTDeviceViewModel selectBTDeviceViewModel;
   private final Lazy configurationViewModelLazy;
   private final Lazy bleScanningViewModelLazy;
   private final Lazy logEventListenerLazy;
   private DialogFragmentSelectBtDeviceBinding binding;
   private SelectBTDeviceListAdapter selectBTDeviceListAdapter;

   public SelectBTDeviceDialogFragment(List<? extends BleDeviceData> btDeviceList, CommunicationSession session, ModuleID moduleId, Function0<Unit> onDeviceSelectionCancel, Function0<Unit> onDeviceSelectionDismiss) {
      super();
      this.btDeviceList = (List)btDeviceList;
      this.session = session;
      this.moduleId = moduleId;
      this.onDeviceSelectionCancel = onDeviceSelectionCancel;
      this.onDeviceSelectionDismiss = onDeviceSelectionDismiss;
      // Each lazy holder resolves its Koin instance on first read; SYNCHRONIZED makes concurrent
      // first reads share one instance.
      this.communicationSessionModelLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<CommunicationSessionManager>() {
         @Override
         public final CommunicationSessionManager invoke() {
            return KoinJavaComponent.get(CommunicationSessionManager.class);
         }
      });
      this.dataStoreLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<DataStore>() {
         @Override
         public final DataStore invoke() {
            return KoinJavaComponent.get(DataStore.class);
         }
      });
      // Calling getCommunicationSessionModel here forces the Koin lookup during construction
      // rather than on first use.
      this.selectBTDeviceViewModel = new SelectBTDeviceViewModel(session, this.getCommunicationSessionModel());
      // The store and factory come from the hosting activity, so this fragment shares the
      // activity's ConfigurationViewModel instance; requireActivity throws if this is first read
      // before the fragment is attached.
      this.configurationViewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ConfigurationViewModel.class), new Function0<ViewModelStore>() {
         @Override
         public final ViewModelStore invoke() {
            ComponentActivity activity = SelectBTDeviceDialogFragment.this.requireActivity();
            return activity.getViewModelStore();
         }
      }, new Function0<ViewModelProvider.Factory>() {
         @Override
         public final ViewModelProvider.Factory invoke() {
            ComponentActivity activity = SelectBTDeviceDialogFragment.this.requireActivity();
            return activity.getDefaultViewModelProviderFactory();
         }
      });
      this.bleScanningViewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(BLEScanningViewModel.class), new Function0<ViewModelStore>() {
         @Override
         public final ViewModelStore invoke() {
            ComponentActivity activity = SelectBTDeviceDialogFragment.this.requireActivity();
            return activity.getViewModelStore();
         }
      }, new Function0<ViewModelProvider.Factory>() {
         @Override
         public final ViewModelProvider.Factory invoke() {
            ComponentActivity activity = SelectBTDeviceDialogFragment.this.requireActivity();
            return activity.getDefaultViewModelProviderFactory();
         }
      });
      this.logEventListenerLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<ServiceLogger>() {
         @Override
         public final ServiceLogger invoke() {
            return KoinJavaComponent.get(ServiceLogger.class);
         }
      });
      this.selectBTDeviceListAdapter = new SelectBTDeviceListAdapter(btDeviceList, new SelectBTDeviceListAdapter.OnDeviceClickListener() {
         @Override
         public void onDeviceClicked(BleDeviceData clickedDevice) {
            // For these three modules a configured PIN is saved under the clicked device's MAC
            // address; with no PIN set (null) nothing is stored.
            if (SelectBTDeviceDialogFragment.this.moduleId == ModuleID.OMRONWEIGHTSCALE || SelectBTDeviceDialogFragment.this.moduleId == ModuleID.OMRONBPMONITOR || SelectBTDeviceDialogFragment.this.moduleId == ModuleID.OMRONBODYCOMPSCALE) {
               String pin = SelectBTDeviceDialogFragment.this.getConfigurationViewModel().getPin().getValue();
               if (pin != null) {
                  // Store the configured PIN keyed by the device address
                  DataStore dataStore = SelectBTDeviceDialogFragment.this.getDataStore();
                  String devAddress = clickedDevice.macAddress.getAddress();
                  dataStore.setSessionLabel(devAddress, pin);
               }
            }

            // Only STK devices that carry scan extras take this path; other devices go straight to
            // selection.
            if (SelectBTDeviceDialogFragment.this.moduleId == ModuleID.STK && clickedDevice instanceof ScanResultData) {
               ScanResultData scanResultData = (ScanResultData)clickedDevice;
               Object asicFlag = scanResultData.extras.get(DataKey.PairingFlagKey.INSTANCE);
               Boolean bondingValue = null;
               Boolean asicValue;
               // A missing or non-Boolean pairing flag counts as false, e.g. an extras entry
               // holding the string "true" yields isASIC = false.
               if (asicFlag instanceof Boolean) {
                  asicValue = (Boolean)asicFlag;
               } else {
                  asicValue = null;
               }

               boolean isASIC = asicValue != null ? asicValue : false;
               // If no model is registered for the session id, the state update is skipped while
               // the selection still goes ahead.
               BaseCommunicationModel asicModel = SelectBTDeviceDialogFragment.this.getCommunicationSessionModel().findModel(SelectBTDeviceDialogFragment.this.session.getSessionId());
               if (asicModel != null) {
                  asicModel.updateState(new CommunicationState.Asic(isASIC));
               }

               // Example: with no passkey flag in the extras and a module whose
               // getRequiresBonding() is true, the state becomes BondingRequired(true); an
               // explicit false flag wins over the module and gives BondingRequired(false).
               Object bondingFlag = scanResultData.extras.get(DataKey.PasskeyFlagKey.INSTANCE);
               if (bondingFlag instanceof Boolean) {
                  bondingValue = (Boolean)bondingFlag;
               }

               // Falls back to the module's own bonding requirement when the scan data has no flag
               boolean isBondingRequired = bondingValue != null ? bondingValue : SelectBTDeviceDialogFragment.this.moduleId.getRequiresBonding();
               BaseCommunicationModel bondingModel = SelectBTDeviceDialogFragment.this.getCommunicationSessionModel().findModel(SelectBTDeviceDialogFragment.this.session.getSessionId());
               if (bondingModel != null) {
                  bondingModel.updateState(new CommunicationState.BondingRequired(isBondingRequired));
               }
            }

            // The device is handed over only after the PIN and state writes above; dismiss() then
            // closes the dialog, which runs onDismiss and its callback.
            SelectBTDeviceDialogFragment.this.selectBTDeviceViewModel.selectBTDevice(clickedDevice);
            SelectBTDeviceDialogFragment.this.dismiss();
         }
      });
   }

   /** Used by the system to re-create a shown dialog, for example after a rotation. */
   public SelectBTDeviceDialogFragment() {
      // Empty list plus null session, module and callbacks; the null session is what onCreate
      // checks.
      this(java.util.Collections.emptyList(), null, null, null, null);
   }

   /**
    * Example: a mask of 0x18 (8 | 0x10) nulls both callbacks, while 8 alone keeps only the dismiss
    * callback.
    */
   public SelectBTDeviceDialogFragment(List btDeviceList, CommunicationSession session, ModuleID moduleId, Function0 onDeviceSelectionCancel, Function0 onDeviceSelectionDismiss, int defaultsMask, DefaultConstructorMarker marker) {
      // Bits set in defaultsMask replace the matching callbacks with null
      this(btDeviceList, session, moduleId, (defaultsMask & 8) != 0 ? null : onDeviceSelectionCancel, (defaultsMask & 0x10) != 0 ? null : onDeviceSelectionDismiss);
   }

   /**
    * These getters read their lazy holders, so each dependency is created or looked up on the
    * first call and reused afterwards.
    */
   private final BLEScanningViewModel getBleScanningViewModel() {
      return (BLEScanningViewModel)this.bleScanningViewModelLazy.getValue();
   }

   private final CommunicationSessionManager getCommunicationSessionModel() {
      return (CommunicationSessionManager)this.communicationSessionModelLazy.getValue();
   }

   private final ConfigurationViewModel getConfigurationViewModel() {
      return (ConfigurationViewModel)this.configurationViewModelLazy.getValue();
   }

   private final DataStore getDataStore() {
      return (DataStore)this.dataStoreLazy.getValue();
   }

   private final ServiceLogger getLogEventListener() {
      return (ServiceLogger)this.logEventListenerLazy.getValue();
   }

   static {
      TAG = "SelectBTDeviceDialogFragment";
      LOG = LogUtilKt.taggedLog("SelectBTDeviceDialogFragment");
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A re-created dialog has lost its session, module and callbacks, so it closes itself; the
      // re-created host searches again and shows a new one when several devices are found.
      if (this.session == null) {
         this.dismiss();
      }
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      // Nothing fires when no callback was given; clearing it afterwards keeps a later cancel of
      // this instance from running it again.
      Function0<Unit> onCancelCallback = this.onDeviceSelectionCancel;
      if (onCancelCallback != null) {
         onCancelCallback.invoke();
      }

      this.onDeviceSelectionCancel = null;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      // Unlike the cancel callback this one is kept, so it runs on every dismissal of this
      // instance, including the one from a device click.
      Function0<Unit> onDismissCallback = this.onDeviceSelectionDismiss;
      if (onDismissCallback != null) {
         onDismissCallback.invoke();
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflated without attaching to the container; the dialog attaches the returned root itself.
      this.binding = DialogFragmentSelectBtDeviceBinding.inflate(inflater, container, false);
      // The lifecycle owner lets LiveData expressions in the layout update while the view is
      // alive, and the view model supplies the layout's bound state.
      this.binding.setLifecycleOwner(this.getViewLifecycleOwner());
      this.binding.setViewModel(this.selectBTDeviceViewModel);
      this.binding.lstSelectBTDevice.setAdapter(this.selectBTDeviceListAdapter);
      // The module's display name is formatted into select_device_for_type, so moduleId must be
      // set by this point.
      this.binding.selectDeviceTitle.setText(this.getString(R.string.select_device_for_type, this.getString(this.moduleId.getNameRes())));
      return this.binding.getRoot();
   }

   @Override
   public void onStart() {
      super.onStart();
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         Window window = dialog.getWindow();
         if (window != null) {
            // Set in onStart because the dialog's window exists by then; MATCH_PARENT in both
            // directions makes the dialog fill the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         }
      }

      dialog = this.getDialog();
      if (dialog != null) {
         // Cancelable lets the back press cancel the dialog, which routes through onCancel.
         dialog.setCancelable(true);
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // All observers are bound to the view lifecycle, so they stop when the view is destroyed and
      // are added again if it is recreated. Together they form a chain: a Requested scan state
      // starts scanning, the resulting BLE states update the scan state, and nearby-module lists
      // refill the adapter.
      this.selectBTDeviceViewModel.getActiveScanState().observe(this.getViewLifecycleOwner(), this::onScanStateChanged);
      this.getBleScanningViewModel().getNearbyBleModules().observe(this.getViewLifecycleOwner(), (List devices) -> onNearbyDevicesChanged(this, devices));
      this.getBleScanningViewModel().getBleScanningState().observe(this.getViewLifecycleOwner(), this::onBleScanningStateChanged);
   }

   public void onScanStateChanged(ScanState state) {
         // Only Requested acts; the other states, including those written back by
         // onBleScanningStateChanged, trigger nothing here.
         if (state instanceof ScanState.Requested) {
            this.getBleScanningViewModel().startScanningDevices();
         }
   }

   public void onBleScanningStateChanged(BLEScanningState state) {
         LOG.debug("BLEScanningState update received = " + state);
         // Needs a non-null session; without a model for its id the state is neither logged nor
         // mapped.
         BaseCommunicationModel model = this.getCommunicationSessionModel().findModel(this.session.getSessionId());
         if (model == null) {
            return;
         }

         ServiceLogger logEventListener = this.getLogEventListener();
         String logId = ModelExtensions.getDeviceName(model);
         // Each state is logged as a BluetoothScan event under the model's device name before it
         // is mapped.
         logEventListener.logEvent(logId, new CoreEvent.BluetoothScan(state));
         // Example: TIMEOUT maps to NotFound, SEARCHING to Scanning, and both SINGLE_DEVICE_FOUND
         // and MULTIPLE_DEVICE_FOUND to Found; PAIRED closes the dialog instead of changing the
         // scan state, and any state not listed changes nothing.
         switch (state) {
            case IDLE:
            case READY:
            case STOPPED_SEARCH:
            case TIMEOUT:
               this.selectBTDeviceViewModel.setActiveScanState(ScanState.WithReason.NotFound.INSTANCE);
               break;
            case SEARCHING:
               this.selectBTDeviceViewModel.setActiveScanState(ScanState.WithReason.Scanning.INSTANCE);
               break;
            case SINGLE_DEVICE_FOUND:
            case MULTIPLE_DEVICE_FOUND:
               this.selectBTDeviceViewModel.setActiveScanState(ScanState.Found.INSTANCE);
               break;
            case BLE_NOT_SUPPORTED:
               this.selectBTDeviceViewModel.setActiveScanState(ScanState.WithReason.NotSupported.INSTANCE);
               break;
            case BLUETOOTH_DISABLED:
               this.selectBTDeviceViewModel.setActiveScanState(ScanState.WithReason.BLENotEnabled.INSTANCE);
               break;
            case LOCATION_DISABLED:
               this.selectBTDeviceViewModel.setActiveScanState(ScanState.WithReason.LocationDisabled.INSTANCE);
               break;
            case PAIRED:
               this.dismiss();
               break;
            default:
               break;
         }
   }

   /** The nearby-devices observer's body (EventObserver kind 5 calls it too). */
   public static void onNearbyDevicesChanged(SelectBTDeviceDialogFragment fragment, List devices) {
         // The sorted result is written straight into the adapter's devices field, replacing
         // whatever list the adapter held before.
         SelectBTDeviceListAdapter adapter = fragment.selectBTDeviceListAdapter;
         // Sort by scan timestamp, descending
         List sortedDevices = kotlin.collections.CollectionsKt.sortedWith(devices, new Comparator() {
            @Override
            public final int compare(Object a, Object b) {
               return Long.compare(((ScanResultData)b).scanResult.getTimestampNanos(), ((ScanResultData)a).scanResult.getTimestampNanos());
            }
         });
         adapter.devices = sortedDevices;
         // A full refresh because the whole list is swapped rather than edited item by item.
         adapter.notifyDataSetChanged();
   }

   /**
    * Holds the static TAG accessor; the public constructor taking a DefaultConstructorMarker just
    * delegates to the private one.
    */
   public static final class Companion {
      public final String getTAG() {
         return SelectBTDeviceDialogFragment.TAG;
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
