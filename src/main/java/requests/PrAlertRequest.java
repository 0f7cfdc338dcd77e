package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 34). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class PrAlertRequest extends Request {
    public PrAlertRequest() {
        super(AckRequestType.CONFIGURE_PR_ALERT);
    }
}
