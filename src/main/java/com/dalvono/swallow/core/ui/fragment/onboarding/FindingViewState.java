/*
 * Steps and error outcomes of a module search, from start through success, multiple devices, or
 * failure.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

public enum FindingViewState {
    STEP_MODULE_FINDING_START,
    STEP_MODULE_FINDING_SUCCESS,
    ERROR_MODULE_ALREADY_REGISTERED,
    ERROR_MODULE_FINDING_NOT_FOUND,
    ERROR_MODULE_FINDING_BLE_DISABLED,
    ERROR_MODULE_FINDING_LOCATION_DISABLED,
    STEP_MODULE_MULTI_DEVICES_FOUND
}
