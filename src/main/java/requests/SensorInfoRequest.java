package requests;

import request.Request;

/**
 * Lost class named by AirCommProtocol.handleItem (ordinal 35). The app never built one, so its encoder
 * there stops at {@code throw null} where it would read its fields; only its type is known.
 */
public class SensorInfoRequest extends Request {
    public SensorInfoRequest() {
        super(AckRequestType.CONFIGURE_SENSOR_INFO);
    }
}
