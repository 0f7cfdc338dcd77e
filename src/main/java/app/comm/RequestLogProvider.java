/*
 * Lazy initializer for requestLog$delegate, read through getRequestLogger: fetches the
 * CommunicationSessionManager from Koin's global root scope and throws IllegalStateException when
 * no KoinApplication has been started. The shared INSTANCE is handed to kotlin lazy.
 */
package app.comm;

import app.comm.model.CommunicationSessionManager;

public final class RequestLogProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final RequestLogProvider INSTANCE = new RequestLogProvider();

    @Override
    public Object invoke() {
        org.koin.core.KoinApplication application = org.koin.core.context.GlobalContext.INSTANCE.getKoinApplicationOrNull();
        if (application == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (CommunicationSessionManager) application.getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CommunicationSessionManager.class), null, null);
    }

    public RequestLogProvider() {
        super(0);
    }
}
