/*
 * Zero-argument factory, run lazily through DevicePreferences.combinedState, that combines three
 * sources into one flow: the connected-device bundle info, the module flow from
 * ModuleStateHolder.moduleLazy and the device configuration. UpdateAvailableCollector is the
 * combine transform, so it sees the latest value of each source once all three have emitted.
 */
package app.repository;

import firmware.bundle.BundleInfo;
import app.event.DeviceConfigurationEvent;
import kotlinx.coroutines.flow.FlowKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class CombinedStateFlow extends Lambda implements Function0 {

    public static final CombinedStateFlow instance = new CombinedStateFlow();

    public CombinedStateFlow() {
        super(0);
    }

    @Override
    public Object invoke() {
        MutableStateFlow<BundleInfo> connectedDevice = DevicePreferences.connectedDevice;
        // Touching ModuleStateHolder here runs its static setup, including the preference
        // subscription, if that setup has not already run.
        ModuleStateHolder moduleStateHolder = ModuleStateHolder.INSTANCE;
        Flow value = (Flow) ModuleStateHolder.moduleLazy.getValue();
        MutableStateFlow<DeviceConfigurationEvent> deviceConfig = DevicePreferences.deviceConfig;

        UpdateAvailableCollector collector = new UpdateAvailableCollector(null);
        return FlowKt.combine(connectedDevice, value, deviceConfig, collector);
    }
}
