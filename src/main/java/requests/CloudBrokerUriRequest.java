package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 28). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class CloudBrokerUriRequest extends Request {
    public CloudBrokerUriRequest() {
        super(AckRequestType.CONFIGURE_CLOUD_BROKER_URI);
    }
}
