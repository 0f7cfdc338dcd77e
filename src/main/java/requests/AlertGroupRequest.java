package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 30). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class AlertGroupRequest extends Request {
    public AlertGroupRequest() {
        super(AckRequestType.CONFIGURE_ALERT_GROUP);
    }
}
