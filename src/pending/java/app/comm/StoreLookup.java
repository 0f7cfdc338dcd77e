package app.comm;

import app.comm.model.CommunicationSessionManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Looks up the CommunicationSessionManager from the dependency container, throwing
 * IllegalStateException if the container has not started.
 */
public final class StoreLookup extends Lambda implements Function0 {
    public static final StoreLookup INSTANCE = new StoreLookup();

    public StoreLookup() {
        super(0);
    }

    @Override
    public Object invoke() {
        fj.b_2 app = n8.e_2.s;
        if (app == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (CommunicationSessionManager) app.a.d.a(zh.t_2.a(CommunicationSessionManager.class), null, null);
    }
}
