/*
 * Subclass of Request whose protected constructor passes null to Request's constructor.
 */
package app.compat;

import request.Request;

public class CompatBase extends Request {

    protected CompatBase() {
        super(null);
    }
}
