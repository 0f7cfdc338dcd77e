/*
 * Overrides the communication factory so createPlatform ignores the module id it is given and
 * returns connection parameters built from three fixed values.
 */
package app.availability;

import app.comm.ConnectionParameters;

import com.dalvono.swallow.core.models.communication.ModuleID;

import app.comm.CommunicationFactory;

public final class ConnectionRetryPolicy extends CommunicationFactory {
    public ConnectionRetryPolicy() {
        super();
    }
    // Same parameters for every module type.
    @Override
    public ConnectionParameters createPlatform(ModuleID moduleID) {
        // A new ConnectionParameters object is built on every call, though MerlinConfig keeps one
        // policy behind a lazy.
        return new ConnectionParameters(Integer.MAX_VALUE, 8, 30L);
    }
}
