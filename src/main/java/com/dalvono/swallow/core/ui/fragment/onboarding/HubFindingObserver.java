/*
 * Forwards observed values to static HubFindingFragment handlers, with the selector chosen at
 * construction deciding how the payload is cast. Selector 0 treats it as an ApiError for
 * handleApiError, and any other selector treats it as a HubRegistrationState for
 * handleRegistrationState.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import androidx.lifecycle.Observer;

import api.ApiError;

import com.dalvono.swallow.core.models.viewmodel.HubRegistrationState;

public final class HubFindingObserver implements Observer {
    public final int selector;
    public final HubFindingFragment fragment;

    public HubFindingObserver(HubFindingFragment hubFindingFragment, int value) {
        this.selector = value;
        this.fragment = hubFindingFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (selector) {
            case 0:
                // A value of another type throws ClassCastException here, so selector 0 has to be
                // registered on an ApiError source.
                HubFindingFragment.handleApiError(this.fragment, (ApiError) obj);
                return;
            default:
                HubFindingFragment.handleRegistrationState(this.fragment, (HubRegistrationState) obj);
                return;
        }
    }
}
