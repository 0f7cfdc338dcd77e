package app.comm;

import app.comm.model.CommunicationSessionManager;

/**
 * Resolves the registered CommunicationSessionManager used as CommManager's request logger. Throws
 * IllegalStateException before the application starts.
 */
public final class RequestLogProvider extends zh.i_2 implements yh.a_2 {
    public static final RequestLogProvider INSTANCE = new RequestLogProvider();

    @Override
    public Object invoke() {
        fj.b_2 application = n8.e_2.s;
        if (application == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return (CommunicationSessionManager) application.a.d.a(zh.t_2.a(CommunicationSessionManager.class), null, null);
    }

    public RequestLogProvider() {
        super(0);
    }
}
