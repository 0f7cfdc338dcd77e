/*
 * Creates the two handshake view models that need a communication session, injecting the stored
 * session and session manager into each. Any other class is left to the default no-argument
 * factory.
 */
package com.dalvono.swallow.core.models.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.comm.model.CommunicationSessionManager;

import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.viewmodel.DalvonoPatientMonitorHandshakeViewModel;
import com.dalvono.swallow.core.models.viewmodel.OmronHandshakeViewModel;

/**
 * Factory class for creating specific handshake view models.
 * @param session the communication session passed to the view models
 * @param communicationSessionModel the model of the communication session
 */
public final class CoreSessionViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final CommunicationSession session;
    private final CommunicationSessionManager communicationSessionModel;

    public CoreSessionViewModelFactory(CommunicationSession session, CommunicationSessionManager communicationSessionModel) {
        this.session = session;
        this.communicationSessionModel = communicationSessionModel;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Matching uses equals, so only these exact classes are handled here; a request for a
        // subclass falls through to super.create.
        if (modelClass.equals(OmronHandshakeViewModel.class)) {
            return (T) new OmronHandshakeViewModel(session, communicationSessionModel);
        }
        if (modelClass.equals(DalvonoPatientMonitorHandshakeViewModel.class)) {
            return (T) new DalvonoPatientMonitorHandshakeViewModel(session, communicationSessionModel);
        }
        // NewInstanceFactory builds other classes reflectively through a public no-argument
        // constructor, so they receive neither the session nor the manager.
        return super.create(modelClass);
    }
}
