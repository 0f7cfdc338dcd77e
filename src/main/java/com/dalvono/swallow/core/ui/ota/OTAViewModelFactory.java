/*
 * Creates OTAViewModel instances for a ViewModelProvider, passing in the session, session manager
 * and precondition checker supplied when the factory is constructed. Every view model it creates
 * receives these same three references.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.ota.OTAPreConditionsChecker;

import app.comm.model.CommunicationSessionManager;

public final class OTAViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    public static final int $stable = 8;

    private final CommunicationSession session;

    private final CommunicationSessionManager sessionModel;

    private final OTAPreConditionsChecker otaPreConditionsChecker;

    public OTAViewModelFactory(
            final CommunicationSession session,
            final CommunicationSessionManager sessionModel,
            final OTAPreConditionsChecker otaPreConditionsChecker
    ) {
        super();
        this.session = session;
        this.sessionModel = sessionModel;
        this.otaPreConditionsChecker = otaPreConditionsChecker;
    }

    /**
     * Ignores modelClass and always builds an OTAViewModel; because the cast is unchecked,
     * requesting any other class fails with ClassCastException where the result is used, not
     * inside this method.
     */
    @Override
    public <T extends ViewModel> T create(final Class<T> modelClass) {
        return (T) new OTAViewModel(
                session,
                sessionModel,
                otaPreConditionsChecker
        );
    }

}
