/*
 * Drives hub registration. After startRegisterDeviceProcess, a 200 ms delay posts
 * RETRIEVE_DEVICE_INFO and arms a 5-second deadline while the view model waits for a
 * HUB_INFO_RECEIVED change on the configuration session's communication model. When firmware info
 * arrives, it cancels the timers and stops listening. It then records a module in that model and
 * publishes it through registeredModule. Each expired deadline re-posts the request until three
 * retries are spent, and then hubRegistrationTimeout becomes true. The timers, retry count and
 * sent flag form shared state that stopHubClientInfoTimeout clears together.
 */
package com.dalvono.swallow.core.models.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import api.ApiError;

import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.comm.model.PropertyChangeReceiver;
import app.device.data.HubFirmwareDataGroup;
import app.log.LogFormatter;
import app.log.TaggedLogger;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.CommunicationStateType;
import com.dalvono.swallow.core.models.communication.Module;
import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.models.communication.SessionContext;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

import org.koin.core.context.GlobalContext;
import org.koin.core.scope.Scope;

public class HubFindingFragmentViewModel extends ViewModel implements PropertyChangeReceiver, SessionContext {
	private HubFirmwareDataGroup hubFirmwareDataGroup;
	/**
	 * Lazy holder backed by CommunicationSessionModelLookup on the Koin root scope, so the manager
	 * is resolved on first use rather than when the view model is built.
	 */
	private final Lazy communicationSessionModel$delegate;
	private final MutableLiveData<HubRegistrationState> hubRegistrationState;
	/**
	 * Module given to startRegisterDeviceProcess, held until firmware info arrives and
	 * registerModule consumes it.
	 */
	private Module temporaryPaired;
	/**
	 * The one pending 5-second deadline; each new attempt disposes and replaces it.
	 */
	private Disposable clientIdInfoTimer;
	private Disposable requestDeviceInfoDelay;
	private boolean isUpdatingExistingModule;
	/**
	 * Set once firmware info is accepted, so a repeated HUB_INFO_RECEIVED does not register again;
	 * stopHubClientInfoTimeout clears it.
	 */
	private boolean hasSentCloudInfoRequest;
	private MutableLiveData<Boolean> hubRegistrationTimeout = new MutableLiveData(false);
	/**
	 * Number of expired deadlines so far, from 0 up to 3.
	 */
	private int clientInfoRetry;

	private Job propertyListeningJob;

	private final TaggedLogger LOG = LogUtilKt.taggedLog("HubFindingVM");

	private final MutableLiveData<Module> registeredModule = new MutableLiveData();

	private MutableLiveData<ApiError> apiErrorLiveData = new MutableLiveData<>();

	public HubFindingFragmentViewModel() {
		Scope rootScope = GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope();
		this.communicationSessionModel$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new CommunicationSessionModelLookup(rootScope, null, null));
		this.hubRegistrationState = new MutableLiveData<>();
		this.registeredModule.setValue(null);
		// Listening starts here as well as in startRegisterDeviceProcess. A firmware change that
		// arrives before that call reaches registerModule with a null module, which only logs.
		this.startListeningPropertyChanges();
	}

	private final CommunicationSessionManager getCommunicationSessionModel() {
		return (CommunicationSessionManager) this.communicationSessionModel$delegate.getValue();
	}

	/**
	 * Retries the device info request up to three times before reporting a timeout.
	 */
	private final void onHubClientInfoTimeOut() {
		// Counting from 0, the first three expiries raise the count to 1, 2 and 3 and request
		// again. The fourth expiry, about 20 seconds after the first request, finds 3 and gives
		// up.
		if (this.clientInfoRetry < 3) {
			++this.clientInfoRetry;
			this.hubRegistrationState.postValue(HubRegistrationState.REGISTER_DEVICE);
			this.requestDeviceInfo();
		} else {
			this.LOG.logger.error(LogFormatter.format("Request HubCloudInfo time out!", new Object[0]));
			this.hubRegistrationTimeout.postValue(true);
			// Clears the timers, the count and the listener, so a later start begins from attempt
			// 1.
			this.stopHubClientInfoTimeout();
		}
	}

	private final void onHubFirmwareInfoReceived(HubFirmwareDataGroup hubFirmwareDataGroup) {
		if (!this.hasSentCloudInfoRequest && hubFirmwareDataGroup != null) {
			// This call also resets hasSentCloudInfoRequest to false and stops listening, so the
			// flag must be set after it, as the next line does.
			this.stopHubClientInfoTimeout();
			this.hasSentCloudInfoRequest = true;
			this.hubFirmwareDataGroup = hubFirmwareDataGroup;
			this.hubRegistrationState.postValue(HubRegistrationState.REGISTER_DEVICE);
			this.registerModule(this.temporaryPaired, this.isUpdatingExistingModule);
		}
	}

	private final void registerModule(Module selectedModule, boolean isUpdatingExistingModule) {
		if (selectedModule == null) {
			this.LOG.logger.debug(LogFormatter.format("Could not find a selected module.", new Object[0]));
		} else {
			BaseCommunicationModel communicationModel = this.getCommunicationSessionModel().findModel(this.getSession().getSessionId());
			if (communicationModel != null) {
				// When an existing module is being updated, the module already in the model wins
				// and the selected one is ignored.
				if (isUpdatingExistingModule && communicationModel.module != null) {
					this.registeredModule.setValue(communicationModel.module);
				} else if (communicationModel.module != null && !Intrinsics.areEqual(communicationModel.module.getIdentifier(), selectedModule.getIdentifier())) {
					this.registeredModule.setValue(communicationModel.module);
				} else {
					// Only when the model has no module or the same identifier is the selected
					// module written into the model's state.
					communicationModel.updateState(new CommunicationState.ModuleState(selectedModule));
					this.registeredModule.setValue(selectedModule);
				}

			}
		}
	}

	private final void requestDeviceInfo() {
		// Arms the deadline, then publishes RETRIEVE_DEVICE_INFO. A HUB_INFO_RECEIVED change
		// before the deadline stops the timer; otherwise onHubClientInfoTimeOut runs.
		this.startDeviceInfoTimeOut();
		this.hubRegistrationState.postValue(HubRegistrationState.RETRIEVE_DEVICE_INFO);
	}

	private final void startDeviceInfoDelay() {
		// One-shot 200 ms wait delivered on the main thread. Its Disposable is kept so
		// stopDeviceInfoDelay can cancel it if registration stops first.
		Observable<Long> timer = Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
		this.requestDeviceInfoDelay = timer.doOnNext(value -> onDeviceInfoDelayTick(this, value)).subscribe();
	}

	private final void startDeviceInfoTimeOut() {
		// Disposing the earlier timer means retries never leave two deadlines running.
		if (this.clientIdInfoTimer != null) {
			this.clientIdInfoTimer.dispose();
		}

		// The subscribe hook logs the attempt number and the dispose hook logs cancellation. The
		// single tick is handled on the main thread, and an error goes to RxJava's global error
		// handler because no error consumer is supplied.
		this.clientIdInfoTimer = Observable.timer(5L, TimeUnit.SECONDS).doOnSubscribe(disposable -> onDeviceInfoTimeoutStarted(this, disposable)).doOnDispose(() -> onDeviceInfoTimeoutDisposed(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(value -> onDeviceInfoTimeoutTick(this, value), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
	}

	private final void stopDeviceInfoDelay() {
		if (this.requestDeviceInfoDelay != null) {
			this.requestDeviceInfoDelay.dispose();
		}

		this.requestDeviceInfoDelay = null;
	}

	private final void stopHubClientInfoTimeout() {
		// Also stops property listening, so after success or the final timeout no change is
		// handled until startRegisterDeviceProcess listens again.
		this.stopListeningPropertyChanges();
		this.stopDeviceInfoDelay();
		if (this.clientIdInfoTimer != null) {
			this.clientIdInfoTimer.dispose();
		}

		this.clientIdInfoTimer = null;
		// Resetting the flag and count lets a later start accept firmware info again from attempt
		// 1.
		this.hasSentCloudInfoRequest = false;
		this.clientInfoRetry = 0;
	}

	public final MutableLiveData<ApiError> getApiErrorLiveData() {
		return this.apiErrorLiveData;
	}

	@Override
	public CoroutineContext getCoroutineContext() {
		return ViewModelKt.getViewModelScope(this).getCoroutineContext();
	}

	public final MutableLiveData<HubRegistrationState> getHubRegistrationState() {
		return this.hubRegistrationState;
	}

	public final MutableLiveData<Boolean> getHubRegistrationTimeout() {
		return this.hubRegistrationTimeout;
	}

	@Override
	public BaseCommunicationModel getModel() {
		return this.getCommunicationSessionModel().findModel(this.getSession().getSessionId());
	}

	@Override
	public Job getPropertyListeningJob() {
		return this.propertyListeningJob;
	}

	@Override
	public void setPropertyListeningJob(Job propertyListeningJob) {
		this.propertyListeningJob = propertyListeningJob;
	}

	public final MutableLiveData<Module> getRegisteredModule() {
		return this.registeredModule;
	}

	@Override
	public CommunicationSession getSession() {
		return CommunicationSession.Companion.getConfiguration();
	}

	@Override
	public void onCleared() {
		super.onCleared();
		this.stopListeningPropertyChanges();
		// Listening is stopped first, then all timers and published results are cleared.
		this.resetHubFindingState();
	}

	@Override
	public void onPropertyChange(Property<BaseCommunicationModel> property) {
		switch (property.getPropertyType()) {
			case HUB_INFO_RECEIVED:
				CommunicationState state = property.getStore().getState(CommunicationStateType.DeviceInfoState.HubFirmwareInfo.INSTANCE);
				// A state of any other type becomes null, which onHubFirmwareInfoReceived ignores.
				CommunicationState.HubFirmwareInfoState firmwareInfoState = state instanceof CommunicationState.HubFirmwareInfoState ? (CommunicationState.HubFirmwareInfoState) state : null;
				this.onHubFirmwareInfoReceived(firmwareInfoState != null ? firmwareInfoState.getState() : null);
				break;
			default:
				break;
		}

	}

	public final void resetHubFindingState() {
		// setValue must run on the main thread, whereas the timeout flag below is posted
		// asynchronously.
		this.registeredModule.setValue(null);
		this.stopHubClientInfoTimeout();
		this.hubRegistrationTimeout.postValue(false);
	}

	/**
	 * Replaces the LiveData object itself; observers attached to the previous object keep watching
	 * it.
	 */
	public final void setApiErrorLiveData(MutableLiveData<ApiError> apiErrorLiveData) {
		this.apiErrorLiveData = apiErrorLiveData;
	}

	public final void setHubRegistrationTimeout(MutableLiveData<Boolean> hubRegistrationTimeout) {
		this.hubRegistrationTimeout = hubRegistrationTimeout;
	}

	public void startListeningPropertyChanges() {
		PropertyChangeReceiver.PropertyChangeHelper.INSTANCE.startListeningPropertyChanges(this);
	}

	public final void startRegisterDeviceProcess(Module temporaryPaired, boolean isUpdatingExistingModule) {
		// Once a module is registered, the process is not restarted until resetHubFindingState
		// clears registeredModule.
		if (this.registeredModule.getValue() != null) {
			this.LOG.logger.debug(LogFormatter.format("Already registered device in this session, not starting device registration process", new Object[0]));
		} else {
			// Needed because stopHubClientInfoTimeout switches listening off after each success or
			// final timeout.
			this.startListeningPropertyChanges();
			this.temporaryPaired = temporaryPaired;
			this.isUpdatingExistingModule = isUpdatingExistingModule;
			this.startDeviceInfoDelay();
		}
	}

	public void stopListeningPropertyChanges() {
		PropertyChangeReceiver.PropertyChangeHelper.INSTANCE.stopListeningPropertyChanges(this);
	}

	private static final void onDeviceInfoTimeoutTick(HubFindingFragmentViewModel viewModel, Long value) {
		viewModel.onHubClientInfoTimeOut();
	}

	public static final void onDeviceInfoTimeoutDisposed(HubFindingFragmentViewModel viewModel) {
		viewModel.LOG.logger.debug(LogFormatter.format("Hub configuration is Disposed", new Object[0]));
	}

	static final void onDeviceInfoTimeoutStarted(HubFindingFragmentViewModel viewModel, Disposable disposable) {
		StringBuilder message = new StringBuilder();
		// Prints clientInfoRetry + 1, so attempts run from 1 to 4.
		viewModel.LOG.debug(message.append("Hub cloudInfo Timer is starting, listening for clientId info for 5 seconds. Attempt #").append(viewModel.clientInfoRetry + 1).toString());
	}

	static final void onDeviceInfoDelayTick(HubFindingFragmentViewModel viewModel, Long value) {
		// The request is made first, and then the delay's Disposable is released and cleared.
		viewModel.requestDeviceInfo();
		viewModel.stopDeviceInfoDelay();
	}
}
