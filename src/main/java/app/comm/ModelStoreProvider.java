/*
 * Resolves the CommunicationSessionManager from Koin's root scope each time invoke runs, and
 * throws IllegalStateException if no Koin application is started. CommunicationFactory wraps this
 * singleton in a lazy, so the lookup runs once per factory.
 */
package app.comm;

import app.comm.model.CommunicationSessionManager;

/**
 * Provider factory for CommunicationSessionManager.
 */
final public class ModelStoreProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    static final public ModelStoreProvider INSTANCE = new ModelStoreProvider();

    @Override public Object invoke() {
        org.koin.core.KoinApplication application = org.koin.core.context.GlobalContext.INSTANCE.getKoinApplicationOrNull();
        if (application == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (CommunicationSessionManager) application.getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CommunicationSessionManager.class), null, null);
    }

    public ModelStoreProvider() {
        super(0);
    }
}
