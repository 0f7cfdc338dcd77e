package app.comm;

/**
 * Resolves the registered ConnectionFactory. Throws IllegalStateException when the application has
 * not been started.
 */
public final class CommServiceProvider extends zh.i_2 implements yh.a_2 {
    public static final CommServiceProvider INSTANCE = new CommServiceProvider();

    @Override
    public Object invoke() {
        fj.b_2 application = n8.e_2.s;
        if (application == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (ConnectionFactory) application.a.d.a(zh.t_2.a(ConnectionFactory.class), null, null);
    }

    public CommServiceProvider() {
        super(0);
    }
}
