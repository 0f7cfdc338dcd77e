package payload;

import device.protocol3.ResponseType;

/**
 * Base of a decoded response of the app/centroid protocol (subclasses in app.measurement), keyed
 * by its {@link ResponseType}.
 */
public abstract class ResponsePayload {
    public final ResponseType responseType;

    protected ResponsePayload(ResponseType responseType) {
        this.responseType = responseType;
    }
}
