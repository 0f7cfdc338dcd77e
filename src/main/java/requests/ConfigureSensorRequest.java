package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 32). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class ConfigureSensorRequest extends Request {
    public ConfigureSensorRequest() {
        super(AckRequestType.CONFIGURE_SENSOR);
    }
}
