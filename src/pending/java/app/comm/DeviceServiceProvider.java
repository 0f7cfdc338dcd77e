package app.comm;

/**
 * Resolves the registered CommunicationFactory. Throws IllegalStateException when no application
 * instance has been set.
 */
public final class DeviceServiceProvider extends zh.i_2 implements yh.a_2 {
    public static final DeviceServiceProvider INSTANCE = new DeviceServiceProvider();

    @Override
    public Object invoke() {
        fj.b_2 application = n8.e_2.s;
        if (application == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (CommunicationFactory) application.a.d.a(zh.t_2.a(CommunicationFactory.class), null, null);
    }

    public DeviceServiceProvider() {
        super(0);
    }
}
