/*
 * Kotlin one-argument function that the manager registers as the provider's on-connected callback.
 * invoke casts its argument to BleDeviceData, hands it to the manager's listener.onStopped when a
 * listener is set, and returns Unit.
 */
package app.ble2;

import ble.BleDeviceData;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import usb.io.StateListener;

public final class CommunicationReadyFunction extends FunctionReferenceImpl implements Function1 {
  @Override
  public Object invoke(Object p1) {
    BleDeviceData device = (BleDeviceData) p1;
    StateListener listener = ((BleConnectionManager) receiver).listener;
    // The link is ready: the listener's paired callback (CommManager's fills the session's module details).
    if (listener != null) {
      listener.onStopped(device);
    }

    return Unit.INSTANCE;
  }

  public CommunicationReadyFunction(Object receiver) {
    // The arity, receiver, owner class, name and signature are only reference metadata; invoke
    // never reads them.
    super(1, receiver, BleConnectionManager.class, "onCommunicationReady", "onCommunicationReady" +
      "(Lcom/dalvono/android/model/BLEDeviceData;)V", 0);
  }
}
