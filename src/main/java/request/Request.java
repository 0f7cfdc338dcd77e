package request;

import requests.AckRequestType;

/**
 * Base of every request the app hands to a device driver (RxBus of Request -> sendItem ->
 * handleItem). The drivers dispatch on {@link #getType()}, mostly by its ordinal; a request whose
 * type is null (the command and compat subclasses) is matched by class instead.
 */
public class Request {
    private final AckRequestType type;

    public Request(AckRequestType type) {
        this.type = type;
    }

    public final AckRequestType getType() {
        return this.type;
    }
}
