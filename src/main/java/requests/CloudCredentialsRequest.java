package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 36). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class CloudCredentialsRequest extends Request {
    public CloudCredentialsRequest() {
        super(AckRequestType.CONFIGURE_CLOUD_USER_NAME_PASSWORD);
    }
}
