/*
 * Supplies the device types allowed for onboarding, as a function whose value is read from
 * SwallowCore each time it is invoked.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.ui.SwallowCore;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * A single shared instance serves as the lazy initializer in DeviceSelectionAdapter.
 */
final class ModuleIdsProvider implements Function0<List<ModuleID>> {
    public static final ModuleIdsProvider INSTANCE = new ModuleIdsProvider();

    @Override
    public List<ModuleID> invoke() {
        return SwallowCore.INSTANCE.getAllowedOnBoardingDevices();
    }
}
