/*
 * Base for connections: keeps the listener list, routes close() to disconnect() so
 * try-with-resources ends a connection, and leaves the three event hooks as no-ops for subclasses
 * to override.
 */
package link;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractConnection implements Connection, AutoCloseable {

    public final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * addIfAbsent makes a repeated registration a no-op, so each listener gets one call per event.
     */
    @Override
    public void addListener(ConnectionListener listener) {
        ((CopyOnWriteArrayList<ConnectionListener>) listeners).addIfAbsent(listener);
    }

    @Override
    public void close() {
        disconnect();
    }

    @Override
    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onConnected() {
        // no-op default
    }

    @Override
    public void onDisconnected() {
        // no-op default
    }

    @Override
    public void onMessage(String topic, byte[] payload) {
        // no-op default
    }
}
