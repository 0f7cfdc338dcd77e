package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 26). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class EnterpriseWifiRequest extends Request {
    public EnterpriseWifiRequest() {
        super(AckRequestType.CONFIGURE_ENTERPRISE_WIFI);
    }
}
