/*
 * Provides log events for connection state changes. Each nested subclass takes a state enum, uses
 * that constant's name as the note, and uses a CoreEventType name as the event name. Every
 * subclass constructor goes through one of the public marker constructors into the private one,
 * which sets the two immutable fields that the LogEvent getters return.
 */
package com.dalvono.swallow.core.models.logger;

import app.chart.scale.ConnectionState;

import device.protocol2.SensorConnectionState;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Log event for any kind of connection. [Connection], [SensorConnection],
 * [HubConnection] or [HubSensorConnection]
 *
 */
public abstract class ConnectionLogEvent implements  LogEvent {

    public static final class Connection extends ConnectionLogEvent {
        public Connection(ConnectionState state) {
            // Mask 1 makes the null name argument unused, so this event is named after
            // CoreEventType.Connection while the note keeps the state name.
            super(null, state.name(), 1,null);
        }


    }

    public static final class SensorConnection extends ConnectionLogEvent {
        public SensorConnection(ConnectionState state) {
            super(CoreEventType.SensorConnection.name(), state.name(), null);
        }
    }

    public static final class HubConnection extends ConnectionLogEvent {
        public HubConnection(ConnectionState state) {
            super(CoreEventType.HubConnection.name(), state.name(), null);
        }
    }
    public static final class HubSensorConnection extends ConnectionLogEvent {
        public HubSensorConnection(SensorConnectionState state) {
            super(CoreEventType.Connection.name(), state.name(), null);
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

    private ConnectionLogEvent(String name, String note) {
        this.name = name;
        this.note = note;
    }

    // Bit 1 of mask selects the default name, bit 2 the default (empty) note.
    public  ConnectionLogEvent(String name, String note, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 1 with name null gives name "Connection" and note set to the given note.
        // Mask 3 gives "Connection" with an empty note. Mask 0 keeps both arguments unchanged.
        this((mask & 1) != 0 ? CoreEventType.Connection.name() : name, (mask & 2) != 0 ? "" : note);
    }

    public ConnectionLogEvent(String name, String note, DefaultConstructorMarker defaultConstructorMarker) {
        // Takes both values as given, with no defaults applied; the marker argument is ignored,
        // and the subclasses pass null for it.
        this(name, note);
    }
}
