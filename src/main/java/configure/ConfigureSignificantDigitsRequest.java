/*
 * Request that pairs a measurement parameter with a SignificantDigits value and uses the
 * CONFIGURE_MEASUREMENT_SIGNIFICANT_DIGITS acknowledgement type. equals and hashCode add both
 * fields on top of Request's own equality, so two requests match only when their Request parts
 * match and both fields are the same references.
 */
package configure;

import java.util.Objects;

import device.protocol2.ParameterId;
import device.protocol2.SignificantDigits;

import requests.AckRequestType;
import request.Request;

public class ConfigureSignificantDigitsRequest extends Request {
    public final ParameterId measurement;
    public final SignificantDigits significantDigits;

    public ConfigureSignificantDigitsRequest(ParameterId parameterId, SignificantDigits significantDigits) {
        super(AckRequestType.CONFIGURE_MEASUREMENT_SIGNIFICANT_DIGITS);
        this.measurement = parameterId;
        this.significantDigits = significantDigits;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class check rather than instanceof, so an instance of any subclass never equals
        // one of this class; the Request part must also be equal.
        if (obj == null || ConfigureSignificantDigitsRequest.class != obj.getClass() || !super.equals(obj)) {
            return false;
        }
        ConfigureSignificantDigitsRequest configureSignificantDigitsRequest = (ConfigureSignificantDigitsRequest) obj;
        return this.measurement == configureSignificantDigitsRequest.measurement && this.significantDigits == configureSignificantDigitsRequest.significantDigits;
    }

    @Override
    public int hashCode() {
        // The superclass hash is boxed so it joins both fields in Objects.hash, which keeps
        // hashCode consistent with equals.
        return Objects.hash(Integer.valueOf(super.hashCode()), this.measurement, this.significantDigits);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ConfigureMeasurementSignificantDigitsUIRequest{alarmMeasurement=");
        sb.append(this.measurement);
        sb.append(", significantDigits=");
        sb.append(this.significantDigits);
        sb.append('}');
        return sb.toString();
    }
}
