/*
 * Holds fixed UUID constants for GATT lookups. There are four services, each with a notify and a
 * write characteristic, and the client configuration descriptor UUID. UUID.fromString parses each
 * string once, when the class initializes.
 */
package device.gatt;

import java.util.UUID;

public class GattUuids {
    // Client characteristic configuration descriptor
    public static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Sensor service group: the service UUID followed by its notify and write characteristic
     * UUIDs.
     */
    public static final UUID sensorServiceUuid = UUID.fromString("54c21000-a720-4b4f-11e4-9fe20002a5d5");
    public static final UUID sensorNotifyUuid = UUID.fromString("54c21001-a720-4b4f-11e4-9fe20002a5d5");
    public static final UUID sensorWriteUuid = UUID.fromString("54c21002-a720-4b4f-11e4-9fe20002a5d5");
    /**
     * Same value as clientConfigUuid, repeated under its own name in the sensor group; the B and C
     * groups repeat it the same way, but the D group has no copy.
     */
    public static final UUID clientConfigUuid2 = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Service B group, laid out like the sensor group: service, notify, write.
     */
    public static final UUID serviceBUuid = UUID.fromString("52591000-8861-441B-8B2D-D01FD957CC44");
    public static final UUID serviceBNotifyUuid = UUID.fromString("52591002-8861-441B-8B2D-D01FD957CC44");
    public static final UUID serviceBWriteUuid = UUID.fromString("52591003-8861-441B-8B2D-D01FD957CC44");
    public static final UUID clientConfigUuid3 = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID serviceCUuid = UUID.fromString("36cd1000-d7c8-4e81-8dd5-2267f5f5b45f");
    public static final UUID serviceCNotifyUuid = UUID.fromString("36cd1002-d7c8-4e81-8dd5-2267f5f5b45f");
    public static final UUID serviceCWriteUuid = UUID.fromString("36cd1003-d7c8-4e81-8dd5-2267f5f5b45f");
    public static final UUID clientConfigUuid4 = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Service D group: service, notify and write UUIDs only.
     */
    public static final UUID serviceDUuid = UUID.fromString("913e1000-599e-4f9c-86b3-4b1ca8d24a30");
    public static final UUID serviceDNotifyUuid = UUID.fromString("913e1002-599e-4f9c-86b3-4b1ca8d24a30");
    public static final UUID serviceDWriteUuid = UUID.fromString("913e1003-599e-4f9c-86b3-4b1ca8d24a30");
}
