/*
 * Read, write and notification-setting operations on a characteristic addressed by channel id,
 * plus a queue of device-info requests, each returned as a BLE library request object.
 */
package app.centroid;

import no.nordicsemi.android.ble.RequestQueue;
import no.nordicsemi.android.ble.ReadRequest;
import no.nordicsemi.android.ble.WriteRequest;

public interface GattOperations {

    WriteRequest writeCharacteristic(String channelId, byte[] bytes);

    ReadRequest readCharacteristic(String channelId);

    WriteRequest setNotification(String channelId, boolean resetWritable);

    RequestQueue getDeviceInfo();
}
