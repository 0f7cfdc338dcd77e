package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 33). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class HubGroupRequest extends Request {
    public HubGroupRequest() {
        super(AckRequestType.CONFIGURE_HUB_GROUP);
    }
}
