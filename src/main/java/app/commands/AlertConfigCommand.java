/*
 * Request subclass whose protected constructor passes null as the request type.
 */
package app.commands;

import request.Request;

public class AlertConfigCommand extends Request {
    protected AlertConfigCommand() {
        super(null);
    }
}
