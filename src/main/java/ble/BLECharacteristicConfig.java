package ble;

import device.gatt.GattUuids;

import java.util.UUID;

/**
 * The GATT layout a BLE link uses (IoConfig.filter): the service, the characteristic the app receives
 * on (notified, with the notification descriptor) and the one it writes to. Built from UUID strings by
 * ModuleID.getBLECharacteristicsFromModule, in the order descriptor, service, outgoing, incoming
 * (BLEMultiChannelCharacteristicConfig passes its main config on in that order).
 */
public class BLECharacteristicConfig {
    private final UUID notificationDescriptorCharacteristic;
    private final UUID serviceCharacteristic;
    private final UUID outgoingCharacteristic;
    private final UUID incomingCharacteristic;

    public BLECharacteristicConfig(String notificationDescriptor, String service, String outgoing, String incoming) {
        this.notificationDescriptorCharacteristic = UUID.fromString(notificationDescriptor);
        this.serviceCharacteristic = UUID.fromString(service);
        this.outgoingCharacteristic = UUID.fromString(outgoing);
        this.incomingCharacteristic = UUID.fromString(incoming);
    }

    /**
     * The hub's vendor service D (NordicConnection falls back from it to service B, where ...1003
     * notifies and ...1002 is written; service D is read the same way).
     */
    public static BLECharacteristicConfig createHubConfig() {
        return new BLECharacteristicConfig(GattUuids.clientConfigUuid.toString(), GattUuids.serviceDUuid.toString(),
                GattUuids.serviceDNotifyUuid.toString(), GattUuids.serviceDWriteUuid.toString());
    }

    /** The AIR sensor's vendor service C, laid out like the hub's (a reading: no caller names it). */
    public static BLECharacteristicConfig createAIRConfig() {
        return new BLECharacteristicConfig(GattUuids.clientConfigUuid4.toString(), GattUuids.serviceCUuid.toString(),
                GattUuids.serviceCNotifyUuid.toString(), GattUuids.serviceCWriteUuid.toString());
    }

    /**
     * The STK sensor's vendor "sensor" service (...1001 notifies, ...1002 is written); a reading
     * for ModuleID.getBLECharacteristicsFromModule(STK): no other code names STK's layout.
     */
    public static BLECharacteristicConfig createSTKConfig() {
        return new BLECharacteristicConfig(GattUuids.clientConfigUuid.toString(), GattUuids.sensorServiceUuid.toString(),
                GattUuids.sensorNotifyUuid.toString(), GattUuids.sensorWriteUuid.toString());
    }

    /** The MightySat's vendor service B; a reading for ModuleID.getBLECharacteristicsFromModule(MIGHTYSAT). */
    public static BLECharacteristicConfig createMightySatConfig() {
        return new BLECharacteristicConfig(GattUuids.clientConfigUuid2.toString(), GattUuids.serviceBUuid.toString(),
                GattUuids.serviceBNotifyUuid.toString(), GattUuids.serviceBWriteUuid.toString());
    }

    public UUID getNotificationDescriptorCharacteristic() {
        return notificationDescriptorCharacteristic;
    }

    public UUID getServiceCharacteristic() {
        return serviceCharacteristic;
    }

    public UUID getOutgoingCharacteristic() {
        return outgoingCharacteristic;
    }

    public UUID getIncomingCharacteristic() {
        return incomingCharacteristic;
    }
}
