/*
 * Immutable GET_DATABASE_SESSION_INFO request that carries a session id and an index, both fixed
 * by the constructor.
 */
package app.commands;

import requests.AckRequestType;
import request.Request;

public class DatabaseSessionInfoRequest extends Request {
    public final int sessionId;
    public final int index;

    public DatabaseSessionInfoRequest(int sessionId, int index) {
        super(AckRequestType.GET_DATABASE_SESSION_INFO);
        this.sessionId = sessionId;
        this.index = index;
    }
}
