/*
 * Drives the module-finding step of onboarding: it scans over BLE through an activity-scoped view
 * model, attaches a chosen device to the configuration session's model and switches that session
 * into device-configuration mode. After the connection, it registers the module and, on Continue,
 * turns the configuration session into a persisted live-monitoring session. LiveData observers, a
 * property-change subscription and permission callbacks feed events into handlers. setupView
 * renders each FindingViewState and records it in currentViewState, which later handlers read so
 * they do not overwrite a success screen. shouldIgnoreFoundDevices mutes scan results while the
 * device picker is open.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvono.android.ui.permission.PermissionsHandler;
import com.dalvono.swallow.core.common.util.DataBindingUtilKt;
import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.databinding.FragmentFindModuleBinding;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.models.communication.PropertyType;
import com.dalvono.swallow.core.models.communication.ServiceMode;
import com.dalvono.swallow.core.models.communication.SessionContext;
import com.dalvono.swallow.core.models.factory.BLEScanningViewModelFactory;
import com.dalvono.swallow.core.models.factory.CoreSessionViewModelFactory;
import com.dalvono.swallow.core.models.logger.CoreEvent;
import com.dalvono.swallow.core.models.persistence.DeviceSessionData;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningState;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningViewModel;
import com.dalvono.swallow.core.models.viewmodel.ConfigurationViewModel;
import com.dalvono.swallow.core.models.viewmodel.HandshakeState;
import com.dalvono.swallow.core.models.viewmodel.ModuleFindingFragmentViewModel;
import com.dalvono.swallow.core.models.viewmodel.ModuleRegistrationState;
import com.dalvono.swallow.core.models.viewmodel.OmronHandshakeViewModel;
import com.dalvono.swallow.core.ui.R;
import com.dalvono.swallow.core.ui.StateChangeListener;
import com.dalvono.swallow.core.ui.SwallowCore;
import com.dalvono.swallow.core.ui.activity.OnBoardingActivity;
import com.dalvono.swallow.core.ui.dialog.SelectBTDeviceDialogFragment;
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew;

import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.comm.model.PropertyChangeReceiver;
import app.dialog.ClickDispatcher;
import app.sessionlist.SwipeClickDispatcher;
import app.navigation.FragmentUpdateObserver;
import app.banner.DialogClickListener;
import app.banner.PermissionDialogClickListener;
import app.ble2.BleDeviceScanner;
import app.ble2.ScanResultData;
import app.collection.update.DataStore;
import app.comm.CommManager;
import app.comm.ConnectionFactory;
import app.comm.ServiceLogger;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.chart.scale.ConnectionState;
import app.viewmodel.EventObserver;
import app.viewmodel.ResultObserver;
import device.session.DeviceSessionManager;
import device.ble.PowerState;
import device.ble.SwitchState;
import ble.BleDeviceData;
import ui.permission.FragmentPermissionRequester;
import ui.permission.PermissionRationaleDialogConfig;
import kotlin.collections.SetsKt;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.core.content.ContextCompat;
import extensions.ModelExtensions;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.Job;

import java.util.List;
import java.util.Set;

/**
 * PropertyChangeReceiver lets PropertyChangeHelper push model changes while the fragment is
 * resumed, and SessionContext is answered from the configuration session and its model.
 */
public final class OmronFindingFragment extends BaseFragmentNew implements PropertyChangeReceiver, SessionContext {

    /**
     * Request code used by checkBLEPermission and checked by every permission callback here;
     * results carrying any other code are ignored.
     */
    private static final int REQUEST_BLE_PERMISSIONS = 101;

    public static final Companion Companion = new Companion(null);

    private View rootView;

    private final TaggedLogger LOG = LogUtilKt.taggedLog("OmronFindFrag");

    /**
     * Set true when the device picker dialog opens. It is cleared by the picker's dismiss or
     * not-found callbacks and by the not-found error view. While it is true, SINGLE_DEVICE_FOUND
     * and MULTIPLE_DEVICE_FOUND updates are dropped so a second picker or an automatic connection
     * cannot start.
     */
    private boolean shouldIgnoreFoundDevices;
    /**
     * Last state passed to setupView, null before the first call and after onDestroyView. Handlers
     * compare it with STEP_MODULE_FINDING_SUCCESS so a shown success is never replaced, and with
     * STEP_MODULE_FINDING_START before a permission grant restarts scanning.
     */
    private FindingViewState currentViewState;
    /**
     * Created anew by each checkBLEPermission call; onRequestPermissionsResult dereferences it, so
     * a matching result must not arrive before the first request.
     */
    private PermissionsHandler permissionHandler;

    /**
     * Koin-backed services, resolved on first access with synchronized initialization in the scope
     * Koin finds for this fragment.
     */
    private final Lazy communicationSessionModel = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new CommunicationSessionInjector(this, null, null));
    private final Lazy connectionFactory = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ConnectionFactoryInjector(this, null, null));
    private final Lazy dataStore = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new DataStoreInjector(this, null, null));
    private final Lazy communicationManager = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new CommunicationManagerInjector(this, null, null));
    private final Lazy deviceSessionManager = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new DeviceSessionManagerInjector(this, null, null));
    private final Lazy bleScanningViewModel;
    private final Lazy moduleFindingViewModel;
    private final Lazy omronHandshakeViewModel;
    private final Lazy configurationViewModel;
    private final Lazy moduleId;
    private final Lazy moduleName;
    private final Lazy logEventListener;

    /**
     * Held only for PropertyChangeReceiver; this class touches it solely through the interface
     * getter and setter.
     */
    private Job propertyListeningJob;

    public OmronFindingFragment() {

        // The instance lives in the host activity's ViewModelStore. The factory, which builds a
        // scanner for this fragment's session and module, runs only if that store does not already
        // hold a BLEScanningViewModel, so a reused instance keeps the scanner it was created with.
        bleScanningViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(BLEScanningViewModel.class), new ActivityViewModelStoreProvider(this), new BleScanningViewModelInitializer());
        // Constructed directly rather than taken from a ViewModelStore, so each fragment instance
        // gets its own ModuleFindingFragmentViewModel on first access.
        moduleFindingViewModel = LazyKt.lazy(new ModuleFindingViewModelInitializer());
        // Resolved through a ViewModelProvider on this fragment at first access, using the
        // session-based factory in the handshake initializer.
        omronHandshakeViewModel = LazyKt.lazy(new OmronHandshakeViewModelInitializer());
        // Shares the activity's ConfigurationViewModel through the activity's default factory, so
        // the PIN read in handleBleScanningState is the value held at activity scope.
        configurationViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ConfigurationViewModel.class), new ActivityViewModelStoreDefaultProvider(this), new ActivityViewModelFactoryDefaultProvider(this));

        // moduleId is read from the configuration session's model on first access and throws if
        // that model is missing; moduleName depends on moduleId, so it fails the same way.
        moduleId = LazyKt.lazy(new ModuleIdInitializer());
        moduleName = LazyKt.lazy(new ModuleNameInitializer());

        logEventListener = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new LogEventListenerInjector(this, null, null));
    }

    /**
     * Registered with SwallowCore for as long as the view exists. Both callbacks log the new
     * switch state under the device name and do nothing while the configuration session has no
     * model.
     */
    private final StateChangeListener stateListener = new StateChangeListener() {

        @Override
        public void onBluetoothStateChange(PowerState state) {
            BaseCommunicationModel model = getCommunicationSessionModel()
                    .findModel(getSession().getSessionId());
            if (model == null) {
                return;
            }

            getLogEventListener().logEvent(ModelExtensions.getDeviceName(model), new CoreEvent.Bluetooth(state));
        }

        @Override
        public void onLocationStateChange(SwitchState state) {
            BaseCommunicationModel model = getCommunicationSessionModel()
                    .findModel(getSession().getSessionId());
            if (model == null) {
                return;
            }

            getLogEventListener().logEvent(ModelExtensions.getDeviceName(model), new CoreEvent.Location(state));
        }
    };

    /**
     * Called from onResume and paired with stopListeningPropertyChanges in onPause, so
     * onPropertyChange sees changes only while the fragment is resumed.
     */
    public void startListeningPropertyChanges() {
        PropertyChangeReceiver.PropertyChangeHelper.INSTANCE.startListeningPropertyChanges(this);
    }

    public void stopListeningPropertyChanges() {
        PropertyChangeReceiver.PropertyChangeHelper.INSTANCE.stopListeningPropertyChanges(this);
    }

    //region PropertyChangeReceiver

    @Override
    public CoroutineContext getCoroutineContext() {
        // Coroutines launched in this context belong to the fragment's lifecycle scope and are
        // cancelled when its lifecycle is destroyed.
        return LifecycleOwnerKt.getLifecycleScope(this).getCoroutineContext();
    }

    @Override
    public void setPropertyListeningJob(Job propertyListeningJob) {
        this.propertyListeningJob = propertyListeningJob;
    }

    @Override
    public Job getPropertyListeningJob() {
        return propertyListeningJob;
    }

    @Override
    public void onPropertyChange(Property<BaseCommunicationModel> property) {
        // Only CONNECTION_STATE changes drive this screen; other property types are ignored.
        if (property.getPropertyType() != PropertyType.CONNECTION_STATE) {
            return;
        }

        // The new state is read from the property's store model rather than carried in the
        // property itself.
        onConnectionStateChange(property.getStore().getConnectionState());
    }

    //endregion PropertyChangeReceiver

    //region SessionContext

    @Override
    public BaseCommunicationModel getModel() {
        // Returns null when no model is registered under the configuration session id.
        return getCommunicationSessionModel().findModel(getSession().getSessionId());
    }

    @Override
    public CommunicationSession getSession() {
        // The screen always works on the configuration session; a live-monitoring session is
        // created only in handleContinueClick.
        return CommunicationSession.Companion.getConfiguration();
    }

    //endregion SessionContext

    // region Lazy Initialized Private Variables

    private BLEScanningViewModel getBleScanningViewModel() {
        return (BLEScanningViewModel) this.bleScanningViewModel.getValue();
    }

    private ModuleFindingFragmentViewModel getModuleFindingViewModel() {
        return (ModuleFindingFragmentViewModel) this.moduleFindingViewModel.getValue();
    }

    private OmronHandshakeViewModel getOmronHandshakeViewModel() {
        return (OmronHandshakeViewModel) this.omronHandshakeViewModel.getValue();
    }

    private ConfigurationViewModel getConfigurationViewModel() {
        return (ConfigurationViewModel) this.configurationViewModel.getValue();
    }

    private ModuleID getModuleId() {
        return (ModuleID) this.moduleId.getValue();
    }

    private String getModuleName() {
        return (String) this.moduleName.getValue();
    }

    private ConnectionFactory getConnectionFactory() {
        return (ConnectionFactory) this.connectionFactory.getValue();
    }

    private DataStore getDataStore() {
        return (DataStore) this.dataStore.getValue();
    }

    private ServiceLogger getLogEventListener() {
        return (ServiceLogger) this.logEventListener.getValue();
    }

    private CommunicationSessionManager getCommunicationSessionModel() {
        return (CommunicationSessionManager)this.communicationSessionModel.getValue();
    }

    private CommManager getCommunicationManager() {
        return (CommManager) this.communicationManager.getValue();
    }

    private DeviceSessionManager<DeviceSessionData> getDeviceSessionManager(){
        return (DeviceSessionManager<DeviceSessionData>) this.deviceSessionManager.getValue();
    }

    // endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding object is not kept; every later lookup goes through findViewById on the
        // view.
        this.rootView = FragmentFindModuleBinding.inflate(inflater, container, false).getRoot();

        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so the listener lives exactly as long
        // as the view.
        SwallowCore.INSTANCE.registerStateChangeListener(stateListener);
        // Every lazy that reads moduleId needs this model, so the fragment fails immediately
        // instead of failing later inside a lookup.
        BaseCommunicationModel model = getCommunicationSessionModel().findModel(getSession().getSessionId());
        if (model == null) {
            throw new IllegalStateException("Communication Model Is Not Ready");
        }


        // Only an idle connection shows the start screen at once; any other state leaves the first
        // rendering to the observers and state callbacks.
        if (model.getConnectionState() == ConnectionState.IDLE) {
            this.setupView(FindingViewState.STEP_MODULE_FINDING_START);
        }

        // All three observers are bound to the view lifecycle, so they stop delivering once the
        // view is destroyed.
        getBleScanningViewModel().getBleScanningState().observe(getViewLifecycleOwner(),
                new FragmentUpdateObserver(this, model,3));

        getModuleFindingViewModel().getRegistrationState().observe(getViewLifecycleOwner(),
                new EventObserver(this, 9));

        getOmronHandshakeViewModel().getState()
                .observe(getViewLifecycleOwner(), new ResultObserver(this, 9));

        // Requested after the observers are registered, so onPermissionsGranted can restart
        // scanning only if setupView already recorded STEP_MODULE_FINDING_START.
        this.checkBLEPermission();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // Cleared so a recreated view does not inherit a stale success or start state.
        this.currentViewState = null;
        SwallowCore.INSTANCE.unregisterStateChangeListener(stateListener);
    }

    @SuppressLint("ResourceType")
    public final void setupView(FindingViewState viewState) {
        this.currentViewState = viewState;
        LOG.debug("ViewState Updated: " + viewState);

        View view = this.getView();

        ((ImageView)view.findViewById(R.id.imgFindHub)).setContentDescription(viewState.name());
        ((ImageView)view.findViewById(R.id.imgHub)).setImageResource(getModuleId().getIconRes());

        // Failure animation shared by every error state below.
        Integer notFoundAnimationRes = R.raw.bluetooth_fail;

        switch (viewState) {
            case STEP_MODULE_FINDING_START: {

                ((TextView)view.findViewById(R.id.lblTitle))
                        .setText(getString(R.string.trying_to_find_module, getModuleName()));
                ((TextView)view.findViewById(R.id.lblInstructionsTitle))
                        .setText(getString(R.string.module_search_instructions_title, getModuleName()));

                ((TextView)view.findViewById(R.id.lblDescription))
                        .setText(getString(R.string.trying_to_find_module_instruction, getModuleName()));
                ((TextView)view.findViewById(R.id.lblNotFoundReason1))
                        .setText(R.string.hub_search_instructions);

                // Looping search animation while the hub image is centred; btnNext is GONE and the
                // not-found tips stay visible during the search.
                ImageView img = view.findViewById(R.id.imgFindHub);
                DataBindingUtilKt.loadGifAndPlayInfiniteLoop(img, R.raw.bluetooth);

                ((TextView)view.findViewById(R.id.btnBoilerPlate)).setVisibility(View.INVISIBLE);
                ((TextView)view.findViewById(R.id.btnNext)).setVisibility(View.GONE);
                ((Group)view.findViewById(R.id.no_found_group)).setVisibility(View.VISIBLE);

                moveHubImageViewToCenter();
                break;
            }
            case STEP_MODULE_MULTI_DEVICES_FOUND: {
                // Opens the picker with the current nearby list and sets shouldIgnoreFoundDevices.
                // A null or empty list changes neither the layout nor the flag, yet
                // currentViewState still becomes STEP_MODULE_MULTI_DEVICES_FOUND.
                List<BleDeviceData> list = getBleScanningViewModel()
                        .getNearbyBleModules().getValue();
                if (list != null) {
                    if (!list.isEmpty()) {
                        SelectBTDeviceDialogFragment fragment = new SelectBTDeviceDialogFragment(list,
                                getSession(), getModuleId(), new NotFoundCallback(), new DismissCallback());
                        fragment.show(getChildFragmentManager(), SelectBTDeviceDialogFragment.Companion.getTAG());
                        shouldIgnoreFoundDevices = true;
                    } else {
                        LOG.logger.debug(LogFormatter.format("BLE Device List Empty"));
                    }
                }
                break;
            }
            case STEP_MODULE_FINDING_SUCCESS: {
                ((TextView)view.findViewById(R.id.lblTitle)).setText(R.string.setup_successful);
                ((TextView)view.findViewById(R.id.lblDescription))
                        .setText(getString(R.string.setup_successful_module_info, getModuleName()));
                ((TextView)view.findViewById(R.id.btnNext)).setText(R.string.finish);

                ((TextView)view.findViewById(R.id.btnNext)).setVisibility(View.GONE);
                ((Group)view.findViewById(R.id.no_found_group)).setVisibility(View.GONE);
                ((TextView)view.findViewById(R.id.btnBoilerPlate)).setVisibility(View.INVISIBLE);

                // Blocks back navigation from the success screen only when
                // OnBoardingMasterFragment is the host; other hosts get no block.
                Fragment hostingFragment = getHostingFragment();
                OnBoardingMasterFragment onBoardingMasterFragment = hostingFragment instanceof OnBoardingMasterFragment
                        ? (OnBoardingMasterFragment) hostingFragment
                        : null;
                if (onBoardingMasterFragment != null) {
                    onBoardingMasterFragment.blockFromGoingBack();
                }

                ((TextView)view.findViewById(R.id.btnNext))
                        .setOnClickListener(new SwipeClickDispatcher(this, 8));

                moveHubImageViewToCenter();

                // Replaces the looping animation with the success GIF. btnNext stays GONE until
                // that GIF finishes a single loop, so Continue cannot be pressed before the
                // animation ends.
                RequestBuilder<GifDrawable>
                        drawableTypeRequest = Glide.with(view.findViewById(R.id.imgFindHub).getContext())
                        .asGif().load(R.raw.bluetooth_success);
                drawableTypeRequest = drawableTypeRequest.listener(new RequestListener<GifDrawable>() {
                    @Override public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Stopping, setting a loop count of 1 and starting again restarts playback
                        // from the first frame so it plays through exactly once.
                        if (resource != null) {
                            resource.stop();
                            resource.setLoopCount(1);
                            resource.start();
                            // Show the next button once the success animation has finished
                            resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override public void onAnimationEnd(Drawable drawable) {
                                    ((TextView)OmronFindingFragment.this.getView()
                                            .findViewById(R.id.btnNext)).setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // Returning false lets Glide still put the resource on the ImageView
                        // target.
                        return false;
                    }

                    @Override public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false leaves Glide's normal failure handling in place.
                        return false;
                    }
                });
                drawableTypeRequest.into((ImageView) view.findViewById(R.id.imgFindHub));
                break;
            }
            case ERROR_MODULE_FINDING_NOT_FOUND:
            case ERROR_MODULE_FINDING_BLE_DISABLED:
            case ERROR_MODULE_FINDING_LOCATION_DISABLED:
            {
                ((TextView)view.findViewById(R.id.lblTitle))
                        .setText(getString(R.string.module_not_found, getModuleName()));
                ((TextView)view.findViewById(R.id.lblInstructionsTitle))
                        .setText(R.string.module_not_found_instructions_title);
                ((TextView)view.findViewById(R.id.lblNotFoundReason1))
                        .setText(getString(R.string.module_not_found_instructions, getModuleName()));
                ImageView img = view.findViewById(R.id.imgFindHub);
                DataBindingUtilKt.loadGifAndPlayOnce(img, notFoundAnimationRes);

                ((TextView)view.findViewById(R.id.btnNext)).setText(R.string.try_again);
                ((TextView)view.findViewById(R.id.btnNext)).setVisibility(View.VISIBLE);
                ((Group)view.findViewById(R.id.no_found_group)).setVisibility(View.VISIBLE);
                // Clearing the flag lets scan results be handled again after Try again starts a
                // new search.
                this.shouldIgnoreFoundDevices = false;

                ((TextView)view.findViewById(R.id.btnNext))
                        .setOnClickListener(new ClickDispatcher(this, 8));

                // Anchors the hub image's bottom to the instructions title instead of the centre
                // guideline.
                moveHubImageViewToTopOfNoFoundInfo();
                break;
            }
            // Looks the same as the not-found states, but btnNext gets a different dispatcher and
            // shouldIgnoreFoundDevices keeps its current value.
            case ERROR_MODULE_ALREADY_REGISTERED: {
                ((TextView)view.findViewById(R.id.lblTitle))
                        .setText(getString(R.string.module_not_found, getModuleName()));
                ((TextView)view.findViewById(R.id.lblInstructionsTitle))
                        .setText(R.string.module_not_found_instructions_title);
                ((TextView)view.findViewById(R.id.lblNotFoundReason1))
                        .setText(getString(R.string.module_not_found_instructions, getModuleName()));
                ImageView img = view.findViewById(R.id.imgFindHub);
                DataBindingUtilKt.loadGifAndPlayOnce(img, notFoundAnimationRes);

                ((TextView)view.findViewById(R.id.btnNext)).setText(R.string.try_again);
                ((TextView)view.findViewById(R.id.btnNext)).setVisibility(View.VISIBLE);
                ((Group)view.findViewById(R.id.no_found_group)).setVisibility(View.VISIBLE);

                ((TextView)view.findViewById(R.id.btnNext))
                        .setOnClickListener(new app.sessionlist.ClickDispatcher(this, 9));

                moveHubImageViewToTopOfNoFoundInfo();
                break;
            }
        }
    }

    private final void moveHubImageViewToTopOfNoFoundInfo() {
        // Clones the layout's current constraints so only imgHub's bottom anchor changes, then
        // writes them back to the same layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout)this.getView().findViewById(R.id.constraintLayout_walkthrough_find_hub));
        constraintSet.connect(R.id.imgHub, ConstraintSet.BOTTOM, R.id.lblInstructionsTitle, ConstraintSet.TOP);
        constraintSet.applyTo((ConstraintLayout)this.getView().findViewById(R.id.constraintLayout_walkthrough_find_hub));
    }

    private final void moveHubImageViewToCenter() {
        // Same clone-and-apply pattern, anchoring imgHub's bottom to the glHub guideline to centre
        // it.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout)this.getView().findViewById(R.id.constraintLayout_walkthrough_find_hub));
        constraintSet.connect(R.id.imgHub, ConstraintSet.BOTTOM, R.id.glHub, ConstraintSet.TOP);
        constraintSet.applyTo((ConstraintLayout)this.getView().findViewById(R.id.constraintLayout_walkthrough_find_hub));
    }

    /**
     * IDLE, FAILED_SSL_CERTIFICATE_ERROR, RECONNECTING and FAILED_PAIRING_KEY_ERROR leave the
     * screen unchanged. Once success is shown, later drops or failures do not revert it.
     */
    private final void onConnectionStateChange(ConnectionState connectionState) {
        switch (connectionState) {
            // A new connection attempt shows the search screen again unless success is already
            // shown.
            case CONNECTING:
                if (currentViewState != FindingViewState.STEP_MODULE_FINDING_SUCCESS) {
                    setupView(FindingViewState.STEP_MODULE_FINDING_START);
                }
                break;
            case CONNECTED:
                // CONNECTED starts registration only when the model and its module details both
                // exist; otherwise nothing happens.
                BaseCommunicationModel model = getCommunicationSessionModel().findModel(getSession().getSessionId());
                if (model == null) {
                    return;
                }

                // connectedModule: the module the link filled in once the device paired (CommManager).
                com.dalvono.swallow.core.models.communication.Module module = model.moduleDetails;

                if (module != null) {
                    getModuleFindingViewModel().registerModule(module);
                }
                break;
            // Every disconnect or failure resets scanning and the service mode before showing
            // not-found, unless success is already on screen.
            case DISCONNECTED_MANUALLY:
            case DISCONNECTED_REMOTELY:
            case FAILED_MAX_ATTEMPTS_REACHED:
            case TIMEOUT:
            case BLUETOOTH_DISABLED:
            case LOCATION_DISABLED:
                if (currentViewState != FindingViewState.STEP_MODULE_FINDING_SUCCESS) {
                    resetConnection();
                    setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND);
                }
                break;
        }
    }

    /**
     * Resets the activity-scoped scanning view model and sets the service mode to UNKNOWN. It runs
     * before every startSearch call and on every failure path in this class, so no earlier scan or
     * configuration link carries over.
     */
    private final void resetConnection() {
        getBleScanningViewModel().reset();

        LOG.logger.debug(LogFormatter.format("Calling stop Communication, in order to reset connection"));
        stopBLECommunication();
    }

    // region State Listeners

    @Override public void onStart() {
        super.onStart();

        // Receivers follow onStart and onStop; startSearch registers them as well.
        getBleScanningViewModel().registerReceivers();
    }

    @Override public void onStop() {
        getBleScanningViewModel().unregisterReceivers();
        super.onStop();
    }

    @Override public void onResume() {
        super.onResume();

        startListeningPropertyChanges();
    }

    @Override public void onPause() {
        super.onPause();

        stopListeningPropertyChanges();
    }

    // endregion State Listeners

    // region BLE

    private final void handleBleScanningState(final BaseCommunicationModel model, BLEScanningState bleScanningState) {
        // Every scanning state is logged under the device name before the switch acts on it.
        LOG.debug("BLEScanningState update received = " + bleScanningState);

        ServiceLogger logger = getLogEventListener();
        String modelKey = ModelExtensions.getDeviceName(model);
        logger.logEvent(modelKey, new CoreEvent.BluetoothScan(bleScanningState));

        switch (bleScanningState) {
            // IDLE and READY both start a fresh search: show the start screen, reset, then scan.
            case IDLE:
            case READY:
                setupView(FindingViewState.STEP_MODULE_FINDING_START);

                resetConnection();
                startSearch();
                return;

            // Intermediate states leave the screen unchanged.
            case STOPPED_SEARCH:
            case SEARCHING:
                return;

            // PAIRED also arrives when handleRegistrationState posts it after a successful
            // registration.
            case PAIRED:
                startStreaming();
                return;

            // Picks the first nearby device whose MAC address the session manager reports as
            // unused. It stores the configured PIN as that address's session label, attaches the
            // device to the model and switches to device-configuration mode. Example: with nearby
            // A (already used) then B (unused), B is chosen; if every address is used, the only
            // result is the log line.
            case SINGLE_DEVICE_FOUND: {
                if (shouldIgnoreFoundDevices) {
                    return;
                }

                List<BleDeviceData> modules = getBleScanningViewModel().getNearbyBleModules().getValue();
                if (modules != null) {
                    if (!modules.isEmpty()) {
                        BleDeviceData deviceData = null;

                        for (BleDeviceData device : modules) {
                            CommunicationSessionManager sessionModel = getCommunicationSessionModel();
                            String address = device.macAddress.getAddress();
                            if (sessionModel.isIdentifierUnused(address)) {
                                deviceData = device;
                                break;
                            }
                        }

                        // connectionStarted stays null unless a device was chosen, and that
                        // decides whether the log line below is written.
                        Unit connectionStarted = null;
                        if (deviceData != null) {
                            // A null PIN skips the label, but the connection still starts.
                            String pin = getConfigurationViewModel().getPin().getValue();
                            if (pin != null) {
                                DataStore dataStore = getDataStore();
                                String address = deviceData.macAddress.getAddress();
                                dataStore.setSessionLabel(address, pin);
                            }

                            // The chosen device is stored on the model, so handleContinueClick and
                            // onboardingComplete later read its serial number, RSSI and address
                            // from sessionData.
                            model.sessionData = deviceData;
                            startBLECommunication();
                            connectionStarted = Unit.INSTANCE;
                        }

                        if (connectionStarted == null) {
                            LOG.logger.debug(LogFormatter.format("No New Devices to connect to"));
                        }

                    } else {
                        LOG.logger.debug(LogFormatter.format("No Nearby Devices to connect to"));
                    }
                }
                return;
            }

            // The choice among several devices goes to the picker dialog that setupView opens.
            case MULTIPLE_DEVICE_FOUND: {
                if (shouldIgnoreFoundDevices) {
                    return;
                }

                setupView(FindingViewState.STEP_MODULE_MULTI_DEVICES_FOUND);
                return;
            }

            // BLE not supported, Bluetooth or location disabled, TIMEOUT and any other state all
            // end in the same reset plus not-found screen.
            case BLE_NOT_SUPPORTED: {
                resetConnection();
                setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND);
                return;
            }

            case BLUETOOTH_DISABLED: {
                resetConnection();
                setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND);
                return;
            }

            case LOCATION_DISABLED: {
                resetConnection();
                setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND);
                return;
            }

            case TIMEOUT:
            default:
                resetConnection();
                setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND);
        }
    }

    private void startBLECommunication() {
        // Service mode is set through a static call on CommunicationSessionManager, not on the
        // injected instance.
        CommunicationSessionManager.setServiceMode(ServiceMode.DEVICE_CONFIGURATION);
    }

    private void stopBLECommunication() {
        CommunicationSessionManager.setServiceMode(ServiceMode.UNKNOWN);
    }

    private void startSearch() {
        // Called only after resetConnection, so the scan starts on a freshly reset view model.
        getBleScanningViewModel().registerReceivers();
        getBleScanningViewModel().startScanningDevices();
    }

    @Override
    public void onPermissionsGranted(int requestCode, Set<String> permissions) {
        // Restarts scanning after a fine-location grant only while the start screen is recorded;
        // in any other state the grant has no immediate effect.
        if (REQUEST_BLE_PERMISSIONS != requestCode) {
            return;
        }

        if (permissions != null) {
            if (permissions.containsAll(SetsKt.setOf("android.permission.ACCESS_FINE_LOCATION")) && currentViewState == FindingViewState.STEP_MODULE_FINDING_START) {
                resetConnection();
                startSearch();
            }
        }

    }

    @Override
    public void onPermissionDeclined(int requestCode, Set<String> permissions) {
        // Every decline of this request shows a dialog; its positive button is handled by
        // PermissionDialogClickListener and its cancel by DialogClickListener.FINDING.
        if (REQUEST_BLE_PERMISSIONS != requestCode) {
            return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(R.string.location_permission_rationale_enable_message);
        builder.setNegativeButton(R.string.cancel, DialogClickListener.FINDING);
        builder.setPositiveButton(R.string.location_permission_rationale_enable_positive_button_title,
                new PermissionDialogClickListener(this, 2));
        builder.create().show();
    }

    @Override
    public PermissionRationaleDialogConfig getPermissionRationaleDialogConfig(int requestCode, Set<String> permissions) {
        Pair pair;
        // From API 31 (Build.VERSION_CODES.S) the rationale speaks of Bluetooth, and below that of
        // location; both embed the app name. requestCode and permissions are not consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Integer titleResId = R.string.bluetooth_permission_rationale_title;
            String rationaleMessage = getString(R.string.bluetooth_permission_rationale_message, SwallowCore.INSTANCE.getAppName());
            pair = new Pair<>(titleResId, rationaleMessage);
        } else {
            Integer titleResId = R.string.location_permission_rationale_title;
            String rationaleMessage = getString(R.string.location_permission_rationale_message, SwallowCore.INSTANCE.getAppName());
            pair = new Pair<>(titleResId, rationaleMessage);
        }

        int titleRes = ((Number)pair.getFirst()).intValue();
        String message = (String)pair.getSecond();
        return new PermissionRationaleDialogConfig(titleRes, 0, null, message);
    }

    private void checkBLEPermission() {
        // Builds a fresh handler on each call (from onViewCreated and from Try again without
        // permission), replacing the previous one.
        FragmentPermissionRequester requester = new FragmentPermissionRequester(this);
        permissionHandler = new PermissionsHandler(getActivity(), requester, this, this);
        permissionHandler.requestPermissions(REQUEST_BLE_PERMISSIONS, "android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other codes reach only the superclass; matching ones go to the handler from
        // checkBLEPermission.
        if (REQUEST_BLE_PERMISSIONS != requestCode) {
            return;
        }

        this.permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Given to the picker dialog; it only clears shouldIgnoreFoundDevices so later scan results
     * are handled again.
     */
    private final class DismissCallback extends Lambda<Unit> implements Function0<Unit> {

        DismissCallback() {
            super(0);
        }

        public void invokeUnit() {
            shouldIgnoreFoundDevices = false;
        }

        @Override
        public Unit invoke() {
            invokeUnit();
            return Unit.INSTANCE;
        }
    }

    /**
     * Given to the picker dialog; it resets scanning, shows not-found and clears
     * shouldIgnoreFoundDevices.
     */
    private final class NotFoundCallback extends Lambda<Unit> implements Function0<Unit> {

        NotFoundCallback() {
            super(0);
        }

        public void invokeUnit() {
            resetConnection();
            setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND);
            shouldIgnoreFoundDevices = false;
        }

        @Override
        public Unit invoke() {
            invokeUnit();
            return Unit.INSTANCE;
        }
    }

    // endregion BLE

    // region Onboarding Flows

    private final void onboardingComplete(String moduleEntityId, ModuleID moduleId, BleDeviceData deviceData) {
        // Packs the session id and module id, plus the company id, serial number, product type and
        // variant and Bluetooth address when a device was attached. The bundle goes to
        // OnBoardingMasterFragment if it hosts this fragment, else to OnBoardingActivity; with
        // neither host nothing is delivered.
        Bundle arguments = new Bundle();

        arguments.putString("SessionID", moduleEntityId);
        arguments.putSerializable("ModuleID", moduleId);
        if (deviceData != null) {
            arguments.putInt("CompanyId", deviceData.companyId);
            // serialNumber.toString() throws NullPointerException if the attached device has no
            // serial number.
            arguments.putString("SerialNumber", deviceData.serialNumber.toString());
            arguments.putSerializable("ProductType", deviceData.productType);
            arguments.putSerializable("ProductVariant", deviceData.productVariant);
            arguments.putParcelable("BLEDevice", deviceData.macAddress);
        }

        Fragment hostingFragment = getHostingFragment();
        OnBoardingMasterFragment onBoardingMasterFragment = hostingFragment instanceof OnBoardingMasterFragment
                ? (OnBoardingMasterFragment)hostingFragment
                : null;
        if (onBoardingMasterFragment != null) {
            onBoardingMasterFragment.exitOnBoarding(Activity.RESULT_OK, arguments);
        } else {
            FragmentActivity hostingActivity = getActivity();
            OnBoardingActivity onBoardingActivity = hostingActivity instanceof OnBoardingActivity
                    ? (OnBoardingActivity)hostingActivity
                    : null;
            if (onBoardingActivity != null) {
                onBoardingActivity.finishedOnboarding(Activity.RESULT_OK, arguments);
            }
        }
    }


    // endregion Onboarding Flows

    private static final void handleBleScanningState(OmronFindingFragment fragment, BaseCommunicationModel model, BLEScanningState state) {
        fragment.handleBleScanningState(model, state);
    }

    private static final void handleRegistrationState(OmronFindingFragment fragment, ModuleRegistrationState state) {
        // AlreadyExists shows the already-registered error and Error shows not-found, both after a
        // reset. Success shows the success screen and posts PAIRED to the scanning state observed
        // in onViewCreated. Any other state is ignored.
        if (Intrinsics.areEqual(state, ModuleRegistrationState.AlreadyExists.INSTANCE)) {
            fragment.LOG.logger.error(LogFormatter.format("Omron is registerd to current user, but no local module is found"));
            fragment.resetConnection();
            fragment.setupView(FindingViewState.ERROR_MODULE_ALREADY_REGISTERED);
        } else if (Intrinsics.areEqual(state, ModuleRegistrationState.Error.INSTANCE)) {
            fragment.resetConnection();
            fragment.setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND);
        } else if (Intrinsics.areEqual(state, ModuleRegistrationState.Success.INSTANCE)) {
            fragment.setupView(FindingViewState.STEP_MODULE_FINDING_SUCCESS);

            fragment.getBleScanningViewModel().getBleScanningState().postValue(BLEScanningState.PAIRED);
        }

    }

    private static final void handleHandshakeState(OmronFindingFragment fragment, HandshakeState state) {
        fragment.LOG.debug("Received handshake state " + state);
        // Only a Completed handshake moves the screen to success; every other handshake state is
        // only logged.
        if (state instanceof HandshakeState.Completed) {
            fragment.setupView(FindingViewState.STEP_MODULE_FINDING_SUCCESS);
        }
    }

    private static final void handleTryAgainClick(OmronFindingFragment fragment, View view) {
        // Try again and the retry click both go through onTryAgainPressed.
        fragment.onTryAgainPressed();
    }

    private static final void handleContinueClick(OmronFindingFragment fragment, View view) {
        // Turns the finished configuration session into a persisted live-monitoring session and
        // leaves onboarding. The model is looked up once here and reused after the sessions are
        // swapped, and the function returns early when it is null.
        BaseCommunicationModel model = fragment.getCommunicationSessionModel().findModel(fragment.getSession().getSessionId());
        if (model == null) {
            return;
        }

        com.dalvono.swallow.core.models.communication.Module module = model.moduleDetails;
        if (module != null) {
            String identifier = module.getIdentifier();
            // Without a module identifier no stored session or RSSI is written, but the resets,
            // swap and exit still run.
            if (identifier != null)
            {
                DataStore dataStore = fragment.getDataStore();
                ModuleID moduleId = fragment.getModuleId();
                BleDeviceData bleDeviceData = model.sessionData;
                // String.valueOf turns a missing device into the text "null", so createSession
                // receives "null" rather than a null serial.
                dataStore.createSession(identifier, moduleId, String.valueOf(bleDeviceData != null ? bleDeviceData.serialNumber : null));
                bleDeviceData = model.sessionData;
                // RSSI is stored only when the attached device came from a ScanResultData.
                ScanResultData scanResultData = bleDeviceData instanceof ScanResultData ? (ScanResultData)bleDeviceData : null;
                if (scanResultData != null) {
                    fragment.getDataStore().updateRssi(identifier, scanResultData.scanResult.getRssi());
                }
            }
        }

        // Both view models are reset before the session swap, and the scanning one is reset at
        // activity scope.
        fragment.getConfigurationViewModel().reset();
        fragment.getBleScanningViewModel().reset();

        // LIVE_MONITORING session named after the module id; its id becomes the module identifier
        // when one exists.
        CommunicationSession communicationSession = new CommunicationSession("LIVE_MONITORING", fragment.getModuleId().name());
        com.dalvono.swallow.core.models.communication.Module sessionModule = model.moduleDetails;
        if (sessionModule != null) {
            String sessionIdentifier = sessionModule.getIdentifier();
            if (sessionIdentifier != null) {
                communicationSession.setSessionId(sessionIdentifier);
            }
        }

        // The new session is first removed from CommManager. Then the session manager's
        // configuration entry is replaced by it, and the configuration session is removed from
        // CommManager.
        fragment.getCommunicationManager().removeSession(communicationSession);

        fragment.getCommunicationSessionModel().replaceSession(CommunicationSession.Companion.getConfiguration(),
                communicationSession);
        fragment.getCommunicationManager().removeSession(CommunicationSession.Companion.getConfiguration());

        // Saved as active before control leaves onboarding in onboardingComplete.
        fragment.getDeviceSessionManager().saveActiveSessions(communicationSession);
        fragment.onboardingComplete(communicationSession.getSessionId(), fragment.getModuleId(), model.sessionData);
    }

    private static final void handleRetryClick(OmronFindingFragment fragment, View view) {
        fragment.onTryAgainPressed();
    }

    private final void onTryAgainPressed() {
        // Without fine-location permission it requests it again through a new handler; with the
        // permission, it shows the start screen, resets and scans.
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            checkBLEPermission();
        } else {
            setupView(FindingViewState.STEP_MODULE_FINDING_START);

            resetConnection();

            startSearch();
        }
    }
    private static final void handleOpenAppSettings(OmronFindingFragment fragment, DialogInterface dialog, int which) {
        // The settings page is opened from the activity, so any result for request code 102 goes
        // to the activity's result handling, not to this fragment.
        fragment.requireActivity().startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + SwallowCore.INSTANCE.getAppID())), 102);
    }

    private static final void handlePermissionDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * These public static forwarders (named as the app's dispatcher classes call them) are the only non-private route into the private handlers
     * above.
     */
    public static void onBleScanningStateChanged(OmronFindingFragment fragment, BaseCommunicationModel model, BLEScanningState state) {
        handleBleScanningState(fragment, model, state);
    }

    public static void onRegistrationStateChanged(OmronFindingFragment fragment, ModuleRegistrationState state) {
        handleRegistrationState(fragment, state);
    }

    public static void onHandshakeStateChanged(OmronFindingFragment fragment, HandshakeState state) {
        handleHandshakeState(fragment, state);
    }

    public static void onTryAgainClicked(OmronFindingFragment fragment, View view) {
        handleTryAgainClick(fragment, view);
    }

    public static void onContinueClicked(OmronFindingFragment fragment, View view) {
        handleContinueClick(fragment, view);
    }

    public static void onViewClicked(OmronFindingFragment fragment, View view) {
        handleRetryClick(fragment, view);
    }

    /**
     * Forwards the dialog's settings-button press to handleOpenAppSettings.
     */
    public static void showPermissionDeniedDialog$lambda$2(OmronFindingFragment fragment, DialogInterface dialog, int which) {
        handleOpenAppSettings(fragment, dialog, which);
    }

    /**
     * Forwards the dismiss press, which only closes the dialog.
     */
    public static void showPermissionDeniedDialog$lambda$1(DialogInterface dialog, int which) {
        handlePermissionDismiss(dialog, which);
    }

    /**
     * Holds no members; the static Companion field is its only instance.
     */
    public final static class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    private final class BleScanningViewModelInitializer extends Lambda<ViewModelProvider.Factory>
            implements Function0<ViewModelProvider.Factory> {

        BleScanningViewModelInitializer() {
            super(0);
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            ConnectionFactory connectionFactory = getConnectionFactory();
            CommunicationSession session = getSession();

            Context context = requireContext();

            // Scanner for the configuration session, this context and the module id; the literal
            // arguments are passed as they stand.
            BleDeviceScanner scanner = connectionFactory.createNordicDeviceScanner(session, context, 15000, null,
                    getModuleId(), 2);
            return new BLEScanningViewModelFactory(scanner, getCommunicationSessionModel());
        }
    }

    private final class ModuleFindingViewModelInitializer extends Lambda implements Function0 {

        public ModuleFindingViewModelInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            return new ModuleFindingFragmentViewModel(getModuleId(), getCommunicationSessionModel());
        }
    }

    private final class OmronHandshakeViewModelInitializer extends Lambda implements Function0 {

        public OmronHandshakeViewModelInitializer() {
            super(0);
        }

        // Same lookup as ViewModelProvider(this, factory).get(OmronHandshakeViewModel.class)
        @Override
        public Object invoke() {
            ViewModelProvider.Factory factory = new CoreSessionViewModelFactory(getSession(), getCommunicationSessionModel());
            // Scoped to this fragment's ViewModelStore under the default key.
            return new ViewModelProvider(OmronFindingFragment.this, factory).get(OmronHandshakeViewModel.class);
        }
    }

    private final class ModuleNameInitializer extends Lambda implements Function0 {

        ModuleNameInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            int nameRes = getModuleId().getNameRes();
            return getString(nameRes);
        }
    }

    private final class ModuleIdInitializer extends Lambda implements Function0 {

        ModuleIdInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            BaseCommunicationModel model = getCommunicationSessionModel().findModel(getSession().getSessionId());
            if (model == null) {
                throw new IllegalStateException("Communication Model Is Not Ready");
            } else {
                return model.moduleId;
            }
        }
    }
}
