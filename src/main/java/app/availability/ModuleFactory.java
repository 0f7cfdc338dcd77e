/*
 * Plugs a BLE scanner choice into the connection factory: one module id gets a TalonLinkModule
 * scanner, and every other id gets whatever the base factory builds.
 */
package app.availability;

import android.content.Context;

import com.dalvono.swallow.core.models.communication.ModuleID;

import app.ble2.BleDeviceScanner;
import app.comm.ConnectionFactory;
import devicescan.ScanSettings;

/**
 * Creates appropriate Merlin connections based on
 * the provided module type.
 */
public final class ModuleFactory extends ConnectionFactory {

    /**
     * Shared instance handed out by ModuleFactoryProvider.
     */
    public static final ModuleFactory instance = new ModuleFactory();

    @Override
    public BleDeviceScanner createConnection(ModuleID id, Context context, ScanSettings settings) {
        return id == ModuleID.MIGHTYSAT
                ? new TalonLinkModule(context, settings)
                : super.createConnection(id, context, settings);
    }


}
