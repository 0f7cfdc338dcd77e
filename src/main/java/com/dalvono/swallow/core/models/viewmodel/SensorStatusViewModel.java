/*
 * Tracks the sensor paired to the hub for the configuration session, and the page selected in the
 * sensor screens. From construction until onCleared it listens for property changes from the
 * session's communication model. A paired-sensor info report whose connection state differs from
 * the last one is written to the session module and posted to hubSensorConnectionState.
 * lastReportedSensorState is the guard shared by the setter and the handler, and
 * selectedSensorStep holds the page index, which starts at 0.
 */
package com.dalvono.swallow.core.models.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.comm.model.PropertyChangeReceiver;

import app.device.data.HubPairedSensorInfoDataGroup;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.CommunicationStateType;
import com.dalvono.swallow.core.models.communication.Module;
import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.models.communication.PropertyType;
import com.dalvono.swallow.core.models.communication.SessionContext;

import device.protocol2.SensorConnectionState;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.Job;

import kotlin.coroutines.CoroutineContext;

public class SensorStatusViewModel extends ViewModel implements PropertyChangeReceiver, SessionContext {
    // region Members
    private Job propertyListeningJob;
    private final CommunicationSessionManager communicationSessionModel;
    private final TaggedLogger LOG;
    private MutableLiveData<SensorConnectionState> hubSensorConnectionState;
    /**
     * Starts at SENSOR_UNCONFIGURED, so a first report of that same state is ignored and nothing
     * is saved.
     */
    private SensorConnectionState lastReportedSensorState = SensorConnectionState.SENSOR_UNCONFIGURED;
    private final MutableLiveData<Integer> selectedSensorStep;
    // endregion

    public SensorStatusViewModel(CommunicationSessionManager communicationSessionModel) {
        super();
        this.communicationSessionModel = communicationSessionModel;
        LOG = LogUtilKt.taggedLog("SensorStatusVM");
        hubSensorConnectionState = new MutableLiveData<>(SensorConnectionState.SENSOR_UNCONFIGURED);
        MutableLiveData<Integer> step = new MutableLiveData<>();
        step.setValue(0);
        selectedSensorStep = step;
        // Runs after every field is assigned, because onPropertyChange and getModel read those
        // fields.
        startListeningPropertyChanges();
    }

    @Override
    public CommunicationSession getSession() {
        // Always returns the configuration session from the companion rather than an injected one,
        // so getModel and savePairedSensor look up that session's model.
        return CommunicationSession.Companion.getConfiguration();
    }

    @Override
    public BaseCommunicationModel getModel() {
        return communicationSessionModel.findModel(getSession().getSessionId());
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Uses viewModelScope, whose coroutines are cancelled when the ViewModel is cleared.
        return ViewModelKt.getViewModelScope(this).getCoroutineContext();
    }

    @Override
    public Job getPropertyListeningJob() {
        return propertyListeningJob;
    }

    @Override
    public void setPropertyListeningJob(Job job) {
        this.propertyListeningJob = job;
    }

    @Override
    public void onCleared() {
        LOG.logger.debug(LogFormatter.format("On Cleared", new Object[0]));
        // Stops listening before the base class clears, reversing the start made in the
        // constructor.
        stopListeningPropertyChanges();
        super.onCleared();
    }

    @Override
    public void onPropertyChange(Property<BaseCommunicationModel> property) {
        PropertyType propertyType = property.getPropertyType();
        // Only HUB_PAIRED_SENSOR_INFO_RECEIVED is handled; every other property type is ignored.
        switch (propertyType) {
            case HUB_PAIRED_SENSOR_INFO_RECEIVED: {
                CommunicationState state = property.getStore()
                        .getState(CommunicationStateType.DeviceInfoState.HubPairedSensorInfo.INSTANCE);
                // A missing state, or one of another type, becomes null, and
                // onHubPairedSensorInfoReceived ignores null.
                CommunicationState.HubPairedSensorInfoState infoState =
                        state instanceof CommunicationState.HubPairedSensorInfoState
                                ? (CommunicationState.HubPairedSensorInfoState) state : null;
                onHubPairedSensorInfoReceived(infoState != null ? infoState.getState() : null);
                break;
            }
            default:
                break;
        }
    }

    public final MutableLiveData<SensorConnectionState> getHubSensorConnectionState() {
        return hubSensorConnectionState;
    }

    public final void setHubSensorConnectionState(MutableLiveData<SensorConnectionState> hubSensorConnectionState) {
        this.hubSensorConnectionState = hubSensorConnectionState;
        // Resetting the guard to the new LiveData's value makes the next report compare against
        // what that LiveData shows; if the value is null, any non-null report passes.
        this.lastReportedSensorState = hubSensorConnectionState.getValue();
    }

    public final LiveData<Integer> getSelectedSensorPage() {
        return selectedSensorStep;
    }

    public final void updateSelectedPage(int step) {
        // postValue allows calls from any thread; if several posts arrive before the main thread
        // runs, observers get only the last page.
        selectedSensorStep.postValue(step);
    }

    private final void onHubPairedSensorInfoReceived(HubPairedSensorInfoDataGroup sensorInfo) {
        // The handler acts only when the reported state differs from the last reported state. A new MAC
        // with an unchanged state is not saved.
        if (sensorInfo != null && sensorInfo.hubSensorConnectionState != lastReportedSensorState) {
            // Example: with the guard at SENSOR_UNCONFIGURED, a report of another state X sets the
            // guard to X, saves X and the MAC, and posts X; a repeat of X is then ignored. The
            // guard moves even when savePairedSensor finds no model, so a later identical report
            // will not save it.
            lastReportedSensorState = sensorInfo.hubSensorConnectionState;
            LOG.d("HubInfoReceived, HubSensorState = " + sensorInfo.hubSensorConnectionState
                    + ", VMSensorState = " + hubSensorConnectionState.getValue());
            savePairedSensor(sensorInfo);
            onHubSensorConnectionStateChanged(sensorInfo.hubSensorConnectionState);
        }
    }

    private final void onHubSensorConnectionStateChanged(SensorConnectionState state) {
        // postValue lets reports that arrive off the main thread update the LiveData.
        hubSensorConnectionState.postValue(state);
    }

    private final void savePairedSensor(HubPairedSensorInfoDataGroup sensorInfo) {
        BaseCommunicationModel model = communicationSessionModel.findModel(getSession().getSessionId());
        // With no model or no module nothing is stored, yet the caller still posts the new state.
        if (model == null) {
            return;
        }
        Module module = model.module;
        if (module != null) {
            module.setHubSensorConnectionState(sensorInfo.hubSensorConnectionState);
            module.setPairedSensorMac(sensorInfo.pairedSensorMac);
        }
    }

    public void startListeningPropertyChanges() {
        PropertyChangeReceiver.PropertyChangeHelper.INSTANCE.startListeningPropertyChanges(this);
    }

    public void stopListeningPropertyChanges() {
        PropertyChangeReceiver.PropertyChangeHelper.INSTANCE.stopListeningPropertyChanges(this);
    }
}
