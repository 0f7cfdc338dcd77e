/*
 * Extends a BLE characteristic configuration with a collection of service UUIDs. The constructor
 * rebuilds the base configuration from another config's four characteristics, passed as their
 * string forms. It stores the given collection by reference and returns that same object from
 * getServiceUUIDs.
 */
package com.dalvono.swallow.core.models.connection;

import kotlin.jvm.internal.Intrinsics;

import ble.BLECharacteristicConfig;

import java.util.Collection;
import java.util.UUID;

public final class BLEMultiChannelCharacteristicConfig extends BLECharacteristicConfig {
    private final Collection<UUID> serviceUUIDs;

    public BLEMultiChannelCharacteristicConfig(BLECharacteristicConfig mainConfig, Collection<UUID> serviceUUIDs) {
        super(mainConfig.getNotificationDescriptorCharacteristic().toString(), mainConfig.getServiceCharacteristic().toString(), mainConfig.getOutgoingCharacteristic().toString(), mainConfig.getIncomingCharacteristic().toString());
        Intrinsics.checkNotNullParameter(mainConfig, "mainConfig");
        Intrinsics.checkNotNullParameter(serviceUUIDs, "serviceUUIDs");
        this.serviceUUIDs = serviceUUIDs;
    }

    public final Collection<UUID> getServiceUUIDs() {
        return this.serviceUUIDs;
    }
}
