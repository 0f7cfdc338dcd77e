package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 31). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class ParameterGroupRequest extends Request {
    public ParameterGroupRequest() {
        super(AckRequestType.CONFIGURE_PARAMETER_GROUP);
    }
}
