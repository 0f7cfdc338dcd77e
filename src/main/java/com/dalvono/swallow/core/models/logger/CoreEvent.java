/*
 * Provides log events for app-level states: sensor pairing, Bluetooth power, location switching,
 * BLE scanning and data collection. Each nested subclass passes a CoreEventType name as the event
 * name and either an enum constant name or a free-text message as the note. The values go through
 * the public marker constructors into the private one, which fixes the immutable fields returned
 * by the getters.
 */
package com.dalvono.swallow.core.models.logger;

import device.ble.PowerState;
import device.ble.SwitchState;

import com.dalvono.swallow.core.models.viewmodel.BLEScanningState;
import com.dalvono.swallow.core.ui.fragment.onboarding.SensorPairingViewState;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CoreEvent implements LogEvent {

    public static final class Pairing extends CoreEvent {


        public Pairing(SensorPairingViewState pairingViewState) {
            super(CoreEventType.Bluetooth.name(), pairingViewState.name(), null);
        }

    }

    public static final class Bluetooth extends CoreEvent {
        public Bluetooth(PowerState state) {
            super(CoreEventType.Bluetooth.name(), state.name(), null);
        }

    }

    public static final class Location extends CoreEvent {
        public Location(SwitchState state) {
            super(CoreEventType.Location.name(), state.name(), null);
        }

    }

    public static final class BluetoothScan extends CoreEvent {
        public BluetoothScan(BLEScanningState state) {
            // Pairing, power and scan events all carry the Bluetooth name, so only the note, the
            // state's constant name, tells them apart.
            super(CoreEventType.Bluetooth.name(), state.name(), null);
        }

    }

    public static final class DataCollection extends CoreEvent {
        public DataCollection(String message) {
            // The note here is the caller's message exactly as given, not an enum constant name,
            // so it can be any text.
            super(CoreEventType.DataCollection.name(), message, null);
        }

    }

    private final String name;

    private final String note;

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getNote() {
        return this.note;
    }

    private CoreEvent(String name, String note) {
        this.name = name;
        this.note = note;

    }

    // Bit 1 of mask selects the default name, bit 2 the default (empty) note.
    public CoreEvent(String name, String note, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // The default name here is the fixed string "SwallowCoreEvent", not an enum name. For
        // example, mask 1 with name null still produces a non-null name.
        this((mask & 1) != 0 ? "SwallowCoreEvent" : name, (mask & 2) != 0 ? "" : note);
    }

    public CoreEvent(String name, String note, DefaultConstructorMarker defaultConstructorMarker) {
        // Applies no defaults; the marker is ignored, and the subclasses pass null for it.
        this(name, note);
    }
}
