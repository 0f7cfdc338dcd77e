/*
 * Steps and error outcomes of a hub search, mirroring the module states in FindingViewState.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

public enum HubFindingViewState {
    STEP_HUB_FINDING_START,
    STEP_HUB_FINDING_SUCCESS,
    ERROR_HUB_ALREADY_REGISTERED,
    ERROR_HUB_FINDING_NOT_FOUND,
    ERROR_HUB_FINDING_BLE_DISABLED,
    ERROR_HUB_FINDING_LOCATION_DISABLED,
    STEP_HUB_MULTI_DEVICES_FOUND
}
