/*
 * Callback for changes in the Bluetooth power state and the location switch state.
 */
package com.dalvono.swallow.core.ui;

import device.ble.PowerState;
import device.ble.SwitchState;

public interface StateChangeListener {

    void onBluetoothStateChange(PowerState state);

    void onLocationStateChange(SwitchState enabled);

}
