package device;

/**
 * The listener CommManager keeps per session (deviceListeners); lost from the project. Callers
 * only store and drop it, so it declares no members: CommManager.DeviceMonitorListener is the one
 * implementation.
 */
public interface DeviceListener {
}
