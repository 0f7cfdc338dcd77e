/*
 * Request that carries a precision value for one measurement parameter and uses the
 * CONFIGURE_MEASUREMENT_PRECISION acknowledgement type. The constructor stores both values, then
 * sets valid from a per-parameter list of accepted precisions and logs an error when the pair is
 * rejected; the object is built either way.
 */
package configure;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import device.protocol2.NumeralWords;
import device.protocol2.ParameterId;

import requests.AckRequestType;
import request.Request;

public class ConfigurePrecisionRequest extends Request {
    public static final TaggedLogger logger = new TaggedLogger("ConfigPrecisionReq");
    public final ParameterId measurement;
    public final int precision;
    public boolean valid;

    public ConfigurePrecisionRequest(ParameterId parameterId, int i) {
        super(AckRequestType.CONFIGURE_MEASUREMENT_PRECISION);
        this.valid = false;
        this.measurement = parameterId;
        this.precision = i;
        // The match is on the enum ordinal, so reordering ParameterId changes the rules, and
        // ordinals above 5 match no case and stay invalid; ordinal 2 with precision 1 is valid.
        switch (parameterId.ordinal()) {
            case 0:
                this.valid = i == 5 || i == 4 || i == 3;
                break;
            case 1:
                this.valid = i == 5;
                break;
            case 2:
            case 3:
                this.valid = i == 5 || i == 4 || i == 3 || i == 2 || i == 1;
                break;
            case 4:
            case 5:
                this.valid = i == 5;
                break;
        }
        if (this.valid) {
            return;
        }
        logger.logger.error(LogFormatter.format("Invalid precision for measurement ID: %s and precision: %s", parameterId.name(), NumeralWords.toWord(i)));
    }
}
