package app.request;

import request.Request;
import requests.AckRequestType;

/**
 * Lost class, written from its caller: CoreCommunicationService's ServiceSessionCore sends
 * SensorStopRequest(0) to stop the sensor's (non-connectable) advertising. The AIR protocol encodes
 * CONFIGURE_NON_CONNECTABLE_ADVERTISING from a short {@code value} (AirCommProtocol case 37 reads it as
 * NonConnectableRequest.value: the same request), 0 switching the advertising off.
 */
public final class SensorStopRequest extends Request {
    public final short value;

    public SensorStopRequest(int value) {
        super(AckRequestType.CONFIGURE_NON_CONNECTABLE_ADVERTISING);
        this.value = (short) value;
    }
}
