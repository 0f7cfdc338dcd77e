/*
 * Forwards each of four device callbacks to the manager's pinProvider and does nothing when that
 * is null; readData then returns null. The manager gives this one instance to both the link
 * provider and the scanner.
 */
package app.ble2;

import ble.BleDeviceData;

public final class DelegatingPinHandler implements DeviceCallback {

  public final BleConnectionManager manager;

  public DelegatingPinHandler(BleConnectionManager manager) {
    this.manager = manager;
  }

  @Override
  public void onRssiUpdated(BleDeviceData device, int rssi) {
    // The field is re-read on every call, but the manager's field is final, so it always holds the
    // constructor's value.
    DeviceCallback pinProvider = this.manager.pinProvider;
    if (pinProvider != null) {
      pinProvider.onRssiUpdated(device, rssi);
    }

  }

  @Override
  public byte[] readData(BleDeviceData device) {
    DeviceCallback pinProvider = this.manager.pinProvider;
    return pinProvider != null ? pinProvider.readData(device) : null;
  }

  @Override
  public void onDataSent(byte[] data) {
    DeviceCallback pinProvider = this.manager.pinProvider;
    if (pinProvider != null) {
      pinProvider.onDataSent(data);
    }

  }

  @Override
  public void onMtuChanged(BleDeviceData device, int result) {
    DeviceCallback pinProvider = this.manager.pinProvider;
    if (pinProvider != null) {
      pinProvider.onMtuChanged(device, result);
    }

  }
}
