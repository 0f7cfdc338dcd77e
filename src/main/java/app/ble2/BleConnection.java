/*
 * Adds to NamedDeviceLink the requests that BleConnectionManager forwards: reading a
 * characteristic, toggling notifications and writing a characteristic, each by channel id, plus a
 * device-info request queue.
 */
package app.ble2;

import no.nordicsemi.android.ble.ReadRequest;
import no.nordicsemi.android.ble.RequestQueue;
import no.nordicsemi.android.ble.WriteRequest;

public  interface BleConnection extends NamedDeviceLink {
    ReadRequest readCharacteristic(String channelId);

    WriteRequest setNotification(String channelId, boolean enable);

    WriteRequest writeCharacteristic(String channelId, byte[] data, int length);

     RequestQueue getDeviceInfo();
}
