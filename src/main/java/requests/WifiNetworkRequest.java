package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 24). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class WifiNetworkRequest extends Request {
    public WifiNetworkRequest() {
        super(AckRequestType.CONFIGURE_WIFI_NETWORK);
    }
}
