/*
 * Lazy initializer for commService$delegate: fetches the CommunicationFactory from Koin's global
 * root scope and throws IllegalStateException when no KoinApplication has been started. The shared
 * INSTANCE is the object handed to kotlin lazy.
 */
package app.comm;

public final class DeviceServiceProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final DeviceServiceProvider INSTANCE = new DeviceServiceProvider();

    @Override
    public Object invoke() {
        org.koin.core.KoinApplication application = org.koin.core.context.GlobalContext.INSTANCE.getKoinApplicationOrNull();
        if (application == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (CommunicationFactory) application.getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CommunicationFactory.class), null, null);
    }

    public DeviceServiceProvider() {
        super(0);
    }
}
