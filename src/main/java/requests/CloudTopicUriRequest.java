package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 29). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class CloudTopicUriRequest extends Request {
    public CloudTopicUriRequest() {
        super(AckRequestType.CONFIGURE_CLOUD_TOPIC_BASE_URI);
    }
}
