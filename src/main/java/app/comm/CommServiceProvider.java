/*
 * Lazy initializer for deviceService$delegate: fetches the ConnectionFactory from Koin's global
 * root scope and throws IllegalStateException when no KoinApplication has been started. The shared
 * INSTANCE is the object handed to kotlin lazy.
 */
package app.comm;

public final class CommServiceProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final CommServiceProvider INSTANCE = new CommServiceProvider();

    @Override
    public Object invoke() {
        org.koin.core.KoinApplication application = org.koin.core.context.GlobalContext.INSTANCE.getKoinApplicationOrNull();
        if (application == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (ConnectionFactory) application.getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ConnectionFactory.class), null, null);
    }

    public CommServiceProvider() {
        super(0);
    }
}
