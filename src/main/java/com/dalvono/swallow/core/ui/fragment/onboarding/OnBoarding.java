/*
 * Lists onboarding steps, each tied to a destination id from R, a start-argument Bundle and a
 * back-arrow flag, read through getters. Every constant uses the four-argument constructor with
 * mask 6, which overrides the args and showBackArrow values written in each constant with the
 * defaults.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.os.Bundle;

import com.dalvono.swallow.core.ui.R;

public enum OnBoarding {
    /**
     * With mask 6, 6 & 2 = 2 forces args to null and 6 & 4 = 4 forces showBackArrow to true, so
     * the false written here has no effect.
     */
    HubSetupStart(R.id.hubSetupStepFragment, null, false, 6),
    HubSearchOption(R.id.hubSearchOptionFragment, null, false, 6),
    HubScanQRCode(R.id.hubScanQRCodeFragment, null, false, 6),
    HubManualEntrySerialNumber(R.id.hubManualEntrySerialNumberFragment, null, false, 6),
    HubFindingStart(R.id.hubFindingFragment, null, false, 6),
    SensorSetupStatus(R.id.sensorSetupStatusFragment, null, false, 6),
    ModuleSetup(R.id.moduleFindingFragment, null, false, 6),
    OmronSetup(R.id.omronFindingFragment, null, false, 6),
    OmronScanQr(R.id.omronScanQrCodeFragment, null, false, 6),
    OmronSearch(R.id.omronSearchOptionFragment, null, false, 6),
    OmronManualPin(R.id.omronManualPinFragment, null, false, 6),
    DeviceSelection(R.id.deviceSelectionFragment, null, false, 6),
    DalvonoPatientMonitorInfoEntry(R.id.dalvonoPatientMonitorInfoEntryFragment, null, false, 6),
    DalvonoPatientMonitorFindingStart(R.id.dalvonoPatientMonitorFindingFragment, null, false, 6);
    
    /**
     * Bundle for the step's destination; null for every constant listed.
     */
    private final Bundle args;
    private final int id;
    private final boolean showBackArrow;

    private OnBoarding(int id, Bundle args, boolean showBackArrow) {
        this.id = id;
        this.args = args;
        this.showBackArrow = showBackArrow;
    }

    // Mask bit 2 defaults args to null, bit 4 defaults showBackArrow to true.
    private OnBoarding(int id, Bundle args, boolean showBackArrow, int defaultsMask) {
        this(id, (defaultsMask & 2) != 0 ? null : args, (defaultsMask & 4) != 0 ? true : showBackArrow);
    }

    public final Bundle getArgs() {
        return this.args;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Returns true for every constant, because mask 6 sets the default.
     */
    public final boolean getShowBackArrow() {
        return this.showBackArrow;
    }
}
