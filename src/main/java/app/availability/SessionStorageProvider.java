/*
 * Lazy initializer that hands back the DeviceSessionStore given to its constructor, so
 * MerlinConfig exposes that store through a lazy like its other collaborators.
 */
package app.availability;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SessionStorageProvider extends Lambda implements Function0 {
    public final DeviceSessionStore sessionStore;
    public SessionStorageProvider(DeviceSessionStore sessionStore) {
        super(0);
        this.sessionStore = sessionStore;
    }
    @Override
    public Object invoke() {
        return sessionStore;
    }
}
