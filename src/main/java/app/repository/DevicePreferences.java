package app.repository;

import kotlin.LazyKt;
import kotlinx.coroutines.flow.StateFlowKt;
import app.prefs.SharedPrefs;
import firmware.bundle.BundleInfo;
import com.dalvono.merlin.DalvonoMerlinApplication;
import app.event.DeviceConfigurationEvent;
import kotlin.Lazy;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Process-wide device preference state. preferences is created when the class loads, so the
 * application instance must already exist on first access.
 */
public final class DevicePreferences {

    /// Reference to the Singleton Instance
    public static final DevicePreferences instance = new DevicePreferences();

    /** Preference store named "device_preferences". */
    public static final SharedPrefs preferences = new SharedPrefs(
            DalvonoMerlinApplication.getInstance(),
            "device_preferences"
    );

    /** Bundle information, or null. */
    public static MutableStateFlow<BundleInfo> connectedDevice = StateFlowKt.MutableStateFlow(null);

    /// state of device configuration or null
    public static final MutableStateFlow<DeviceConfigurationEvent> deviceConfig = StateFlowKt.MutableStateFlow(null);

    /// Whether the device is enabled.
    public static final MutableStateFlow<Boolean> enabled = StateFlowKt.MutableStateFlow(false);

    /// Scope
    public static final IoScope scope = new IoScope();

    /// Bundle Uri
    public static final Lazy bundleUri = LazyKt.lazy(BundleUri.instance);

    /// Combined State.
    public static final Lazy combinedState = LazyKt.lazy(CombinedStateFlow.instance);


    /**
     * Reads the current value of enabled, which starts as false.
     */
    public final boolean isEnabled() {
        return enabled.getValue();
    }
}
