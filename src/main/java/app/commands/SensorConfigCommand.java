/*
 * Request subclass whose protected constructor passes null as the request type.
 */
package app.commands;

import request.Request;

public class SensorConfigCommand extends Request {
    protected SensorConfigCommand() {
        super(null);
    }
}
