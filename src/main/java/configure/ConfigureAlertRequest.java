/*
 * Base alert-configuration request whose getters return fixed empty values: a null category, a
 * null set list and a count of 0. Its protected constructor passes null to Request, and toString
 * returns a fixed string that matches those values.
 */
package configure;

import java.util.List;

import device.protocol2.AlertConfigSet;
import device.protocol2.SensorExceptionType;

import request.Request;

/**
 * Set of alert properties that are common
 */
public class ConfigureAlertRequest extends Request {
    protected ConfigureAlertRequest() {
        super(null);
    }

    public SensorExceptionType getAlertCategory() {
        return null;
    }

    public List<AlertConfigSet> getAlertConfigSets() {
        return null;
    }

    public byte getAlertCount() {
        return 0;
    }

    @Override
    public String toString() {
        return "AbstractConfigureAlertUIRequest{referenceID=0, AlertCategory=null, alertCount=0, alertConfigSetList=null}";
    }
}
