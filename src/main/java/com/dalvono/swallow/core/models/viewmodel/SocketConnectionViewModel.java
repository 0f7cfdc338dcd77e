/*
 * Mirrors the connection state of one communication session into a LiveData that starts as IDLE.
 * Listening for property changes starts in the constructor and stops in onCleared. Each
 * CONNECTION_STATE change posts the store's current connection state, and other property types are
 * ignored. The coroutine context used for listening is injected rather than taken from
 * viewModelScope.
 */
package com.dalvono.swallow.core.models.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.chart.scale.ConnectionState;

import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.comm.model.PropertyChangeReceiver;

import app.log.TaggedLogger;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.models.communication.PropertyType;

import kotlinx.coroutines.Job;

import kotlin.coroutines.CoroutineContext;

public final class SocketConnectionViewModel extends ViewModel implements PropertyChangeReceiver {

    // region Members
    private Job propertyListeningJob;
    private final CommunicationSession session;
    private final CommunicationSessionManager communicationSessionModel;
    private final CoroutineContext coroutineContext;
    private final TaggedLogger LOG;
    private final MutableLiveData<ConnectionState> connectionState;
    // endregion

    public SocketConnectionViewModel(CommunicationSession session, CommunicationSessionManager communicationSessionModel,
            CoroutineContext coroutineContext) {
        super();
        this.session = session;
        this.communicationSessionModel = communicationSessionModel;
        this.coroutineContext = coroutineContext;
        LOG = LogUtilKt.taggedLog("SocketConnectionVM");
        MutableLiveData<ConnectionState> state = new MutableLiveData<>();
        state.setValue(ConnectionState.IDLE);
        connectionState = state;
        // Runs after every field is assigned, because getModel, getCoroutineContext and
        // onPropertyChange read those fields.
        startListeningPropertyChanges();
    }

    public final MutableLiveData<ConnectionState> getConnectionState() {
        return connectionState;
    }

    @Override
    public BaseCommunicationModel getModel() {
        // Looked up on each call by the injected session's id rather than cached.
        return communicationSessionModel.findModel(session.getSessionId());
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Returns the injected context rather than viewModelScope, unlike SensorStatusViewModel.
        return coroutineContext;
    }

    @Override
    public Job getPropertyListeningJob() {
        return propertyListeningJob;
    }

    @Override
    public void setPropertyListeningJob(Job job) {
        this.propertyListeningJob = job;
    }

    public void startListeningPropertyChanges() {
        PropertyChangeReceiver.PropertyChangeHelper.INSTANCE.startListeningPropertyChanges(this);
    }

    public void stopListeningPropertyChanges() {
        PropertyChangeReceiver.PropertyChangeHelper.INSTANCE.stopListeningPropertyChanges(this);
    }

    @Override
    public void onCleared() {
        // Stops listening before the base class clears, reversing the start made in the
        // constructor.
        stopListeningPropertyChanges();
        super.onCleared();
    }

    @Override
    public void onPropertyChange(Property<BaseCommunicationModel> property) {
        if (property.getPropertyType() != PropertyType.CONNECTION_STATE) {
            return;
        }
        // Reads the store's current state rather than anything carried in the property itself.
        // postValue allows delivery from a background thread, and only the last of several quick
        // posts reaches observers.
        connectionState.postValue(property.getStore().getConnectionState());
    }
}
