package app.ble2;

import no.nordicsemi.android.ble.k0_2;
import no.nordicsemi.android.ble.p0_2;
import no.nordicsemi.android.ble.z0_2;

/**
 * Extra GATT operations. BleConnectionManager returns null for each when the provider lacks this
 * interface.
 */
public  interface BleConnection extends NamedDeviceLink {
    k0_2 readCharacteristic(String channelId);

    z0_2 setNotification(String channelId, boolean enable);

    z0_2 writeCharacteristic(String channelId, byte[] data, int length);

     p0_2 getDeviceInfo();
}
