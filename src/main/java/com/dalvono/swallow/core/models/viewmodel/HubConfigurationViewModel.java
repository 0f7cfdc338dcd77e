package com.dalvono.swallow.core.models.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.chart.scale.ConnectionState;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.comm.model.PropertyChangeReceiver;
import app.device.data.BaseDataGroup;
import app.log.TaggedLogger;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.models.communication.SessionContext;

import io.reactivex.disposables.Disposable;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Job;

public final class HubConfigurationViewModel extends ViewModel implements PropertyChangeReceiver, SessionContext {

	/**
	 * Current configuration state of the device being configured
	 */
	private final MutableLiveData<HubConfigState> hubConfigurationState;

	/**
	 * Whether the BLE connection is currently established
	 */
	private final MutableLiveData<Boolean> isBLEConnected;

	private BaseDataGroup hubInfo;

	private final CommunicationSessionManager communicationSessionModel;

	/**
	 * Whether the clear broker request has been sent
	 */
	private boolean hasSentClearBrokerInfo;

	/**
	 * Pending error delay timer
	 */
	private Disposable errorDelayTimeout;

	/**
	 * Timeout for the hub configuration
	 */
	private Disposable connectingViewTimeout;

	/**
	 * Job that observes model changes
	 */
	private Job propertyListeningJob;

	private final TaggedLogger LOG = LogUtilKt.taggedLog("HubConfigurationVM");

	public HubConfigurationViewModel(CommunicationSessionManager communicationSessionModel)  {
		this.communicationSessionModel = communicationSessionModel;
		isBLEConnected = new MutableLiveData<>();
		// Starts as true so observers see no disconnect before the first connection state arrives.
		isBLEConnected.setValue(true);
		hubConfigurationState = new MutableLiveData<>();

		// Listening starts before the fallback check below, so a change that arrives in between is
		// not lost, though the same state may then be handled twice.
		startListeningPropertyChanges();

		// Fallback: check the current connection state in case an update was missed
		BaseCommunicationModel model = getModel();
		// getModel may return null when the configuration session has no model. In that case
		// nothing is applied here.
		ConnectionState connectionState = model != null ? model.getConnectionState() : null;
		if (connectionState != null) {
			onConnectionStateChanged(connectionState);
		}
	}

	@Override
	public CoroutineContext getCoroutineContext() {
		return ViewModelKt.getViewModelScope(this).getCoroutineContext();
	}

	public final MutableLiveData<HubConfigState> getHubConfigurationState() {
		return this.hubConfigurationState;
	}

	public final MutableLiveData<Boolean> isBLEConnected() {
		return this.isBLEConnected;
	}

	@Override
	public void onCleared() {
		super.onCleared();
		// reset writes CONFIG_SETUP_START with setValue, so onCleared and failures must run on the
		// main thread.
		this.reset();
		this.stopListeningPropertyChanges();
	}

	@Override
	public void onPropertyChange(Property<BaseCommunicationModel> property) {
		LOG.debug("ModelStore change received -- ".concat(property.getPropertyType().name()));

		switch (property.getPropertyType()) {
			case CONNECTION_STATE :
				this.onConnectionStateChanged(property.getStore().getConnectionState());
				break;
			default:
		}
	}

	@Override
	public BaseCommunicationModel getModel() {
		return communicationSessionModel.findModel(getSession().getSessionId());
	}

	/**
	 * Updates the BLE connection flag and fails the configuration when the connection is lost.
	 */
	private void onConnectionStateChanged(ConnectionState connectionState) {
		// Only CONNECTED sets the flag to true. States not listed also report disconnected, but
		// they do not fail the configuration.
		switch (connectionState) {
			case CONNECTED :
				isBLEConnected.postValue(true);
				break;
			// The names in the code (CONNECT_FAIL, DISCONNECTING, DISCONNECTED, UNKNOWN_ERROR) read
			// as these constants of the project's ConnectionState.
			case FAILED_MAX_ATTEMPTS_REACHED :
			case DISCONNECTED_MANUALLY :
			case DISCONNECTED_REMOTELY :
			case TIMEOUT :
				// Any of these states ends the configuration with the BLE error, whatever step it
				// had reached.
				onHubConfiguredFailure(HubConfigState.CONFIG_ERROR_BLE_CONNECTION);
				isBLEConnected.postValue(false);
				break;
			default:
				isBLEConnected.postValue(false);
				break;
		}
	}

	/**
	 * Resets the configuration and publishes the given error state.
	 */
	private void onHubConfiguredFailure(HubConfigState errorType) {
		// reset sets CONFIG_SETUP_START at once, then the error is posted, so observers see the
		// start state before the error.
		this.reset();
		LOG.error("Hub configuration failed: " + errorType);
		this.getHubConfigurationState().postValue(errorType);
	}

	/**
	 * Resets the configuration state and timers.
	 */
	private void reset() {
		this.stopErrorDelay();
		this.stopConfigureHubTimeout();
		this.hasSentClearBrokerInfo = false;
		this.getHubConfigurationState().setValue(HubConfigState.CONFIG_SETUP_START);
	}

	/**
	 * Stops the hub configuration timeout.
	 */
	private void stopConfigureHubTimeout() {
		if (this.connectingViewTimeout != null) {
			this.connectingViewTimeout.dispose();
		}

		// Cleared even when already null, so reset can be called any number of times.
		this.connectingViewTimeout = null;
	}

	/**
	 * Stops the error delay timer.
	 */
	private void stopErrorDelay() {
		if (this.errorDelayTimeout != null) {
			this.errorDelayTimeout.dispose();
		}

		this.errorDelayTimeout = null;
	}

	public void startListeningPropertyChanges() {
		PropertyChangeReceiver.PropertyChangeHelper.INSTANCE.startListeningPropertyChanges(this);
	}

	public void stopListeningPropertyChanges() {
		PropertyChangeReceiver.PropertyChangeHelper.INSTANCE.stopListeningPropertyChanges(this);
	}

	@Override
	public CommunicationSession getSession() {
		return CommunicationSession.Companion.getConfiguration();
	}

	@Override
	public Job getPropertyListeningJob() {
		return this.propertyListeningJob;
	}

	@Override
	public void setPropertyListeningJob(Job propertyListeningJob) {
		this.propertyListeningJob = propertyListeningJob;
	}
}
