package session2;

import app.model.Session;

/**
 * Shared instance that formats a session as "{ r: <range>, t: <type name> }" for the history log.
 */
public final class RangeEntryFormatter extends zh.i_2 implements yh.l_2 {
    public static final RangeEntryFormatter INSTANCE = new RangeEntryFormatter();

    public RangeEntryFormatter() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        Session session = (Session) value;
        j0.g_2.k(session, "it");
        return "{ r: " + androidx.navigation.fragment.b_2.K(new ei.i_2(session.startTime, session.stopTime)) + ", t: " + session.sessionType.name() + " }";
    }
}
