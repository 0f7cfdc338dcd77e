/*
 * Kotlin one-argument function that the manager passes to the provider's setOnDisconnected. invoke
 * asks the manager's pinProvider for the device's PIN and, if one comes back, sets it on the
 * device's BluetoothDevice. A missing provider or a null PIN leaves the device untouched.
 */
package app.ble2;

import ble.BleDeviceData;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PairRequestFunction extends FunctionReferenceImpl implements Function1 {
  @Override
  public Object invoke(Object p1) {
    BleDeviceData deviceToPair = (BleDeviceData) p1;
    DelegatingPinHandler handler = ((BleConnectionManager) receiver).pairingHandler;
    DeviceCallback pinProvider = handler.manager.pinProvider;
    byte[] pin = pinProvider != null ? pinProvider.readData(deviceToPair) : null;
    if (pin != null) {
      // macAddress must be non-null whenever a PIN is returned.
      deviceToPair.macAddress.setPin(pin);
    }

    return Unit.INSTANCE;
  }

  public PairRequestFunction(Object receiver) {
    super(1, receiver, BleConnectionManager.class, "onPairRequest", "onPairRequest(Lcom/dalvono/a" +
      "ndroid/model/BleDeviceData;)V", 0);
  }
}
