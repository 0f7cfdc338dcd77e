/*
 * Initializer behind ConnectionFactory's lazy session store. It fetches
 * CommunicationSessionManager from the root scope of the global Koin application. It throws
 * IllegalStateException when no Koin application has been started.
 */
package app.comm;

import app.comm.model.CommunicationSessionManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoreLookup extends Lambda implements Function0 {
    public static final StoreLookup INSTANCE = new StoreLookup();

    public StoreLookup() {
        super(0);
    }

    @Override
    public Object invoke() {
        org.koin.core.KoinApplication app = org.koin.core.context.GlobalContext.INSTANCE.getKoinApplicationOrNull();
        if (app == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        // The two null arguments mean no qualifier and no parameters, so the root scope's default
        // definition is returned.
        return (CommunicationSessionManager) app.getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CommunicationSessionManager.class), null, null);
    }
}
